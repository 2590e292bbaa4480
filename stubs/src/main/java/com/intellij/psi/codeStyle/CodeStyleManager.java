// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.LanguageFormatting;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reformats files with their language's formatting model: between each two adjacent leaf blocks
 * the whitespace becomes what the spacing of their nearest common block asks for; a line break
 * is followed by the indent of the block that starts the line (one indent unit for each Normal
 * indent of it and its enclosing blocks).
 */
public class CodeStyleManager {
  private final Project myProject;

  private CodeStyleManager(Project project) {
    myProject = project;
  }

  public static CodeStyleManager getInstance(Project project) {
    return new CodeStyleManager(project);
  }

  public PsiElement reformat(PsiElement element) {
    PsiFile file = element.getContainingFile();
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    if (builder == null) return element;
    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(myProject);
    FormattingModel model = builder.createModel(element, settings);
    format(model, settings.getIndentSize(file.getFileType()), null);
    model.commitChanges();
    return element;
  }

  /** Reformats the whitespace of the file that lies within start..end. */
  public void reformatText(PsiFile file, int start, int end) {
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    if (builder == null) return;
    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(myProject);
    FormattingModel model = builder.createModel(file, settings);
    format(model, settings.getIndentSize(file.getFileType()), new TextRange(start, end));
    model.commitChanges();
  }

  /**
   * Sets the indent of the document's line at the offset as the formatting model of its file asks:
   * that of the outermost block that begins with the line's first leaf, or on a blank line the child
   * indent of the innermost block around it. Returns the offset after the new indent (the offset, where
   * the file's tree can't follow its document).
   */
  public int adjustLineIndent(Document document, int offset) {
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    PsiFile file = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
    FormattingModelBuilder builder = file == null ? null : LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    if (builder == null || !file.getText().equals(document.getText())) return offset;
    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(myProject);
    List<Block> leaves = new ArrayList<>();
    Map<Block, Block> parents = new HashMap<>();
    Map<Block, Integer> indents = new HashMap<>();
    Block root = builder.createModel(file, settings).getRootBlock();
    collect(root, null, 0, leaves, parents, indents);
    int line = document.getLineNumber(offset);
    int start = document.getLineStartOffset(line);
    int textStart = start;
    while (textStart < document.getLineEndOffset(line) && " \t".indexOf(document.getCharsSequence().charAt(textStart)) >= 0) textStart++;
    Integer units = null;
    for (Block leaf : leaves) {
      if (leaf.getTextRange().getStartOffset() != textStart || textStart == document.getLineEndOffset(line)) continue;
      Block block = leaf;
      while (parents.get(block) != null && firstLeaf(parents.get(block)) == leaf) block = parents.get(block);
      units = indents.get(block);
    }
    for (Block block = root; units == null && block != null; ) {
      Block inner = null;
      int index = 0;
      for (Block child : block.getSubBlocks()) {
        if (child.getTextRange().getEndOffset() <= textStart) index++;
        else if (child.getTextRange().getStartOffset() < textStart) inner = child;
      }
      if (inner == null || inner.getSubBlocks().isEmpty()) {
        units = indents.get(block) + (block.getChildAttributes(index).getChildIndent() == Indent.getNormalIndent() ? 1 : 0);
      }
      block = inner;
    }
    String indent = " ".repeat(units * settings.getIndentSize(file.getFileType()));
    document.deleteString(start, textStart);
    document.insertString(start, indent);
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    return start + indent.length();
  }

  public int adjustLineIndent(PsiFile file, int offset) {
    return adjustLineIndent(PsiDocumentManager.getInstance(myProject).getDocument(file), offset);
  }

  private static Block firstLeaf(Block block) {
    while (!block.getSubBlocks().isEmpty()) block = block.getSubBlocks().get(0);
    return block;
  }

  private static void format(FormattingModel model, int indentSize, TextRange range) {
    List<Block> leaves = new ArrayList<>();
    Map<Block, Block> parents = new HashMap<>();
    Map<Block, Integer> indents = new HashMap<>();
    collect(model.getRootBlock(), null, 0, leaves, parents, indents);
    CharSequence text = model.getDocumentModel().getText().toString();
    List<Object[]> changes = new ArrayList<>();
    for (int i = 1; i < leaves.size(); i++) {
      Block left = leaves.get(i - 1);
      Block right = leaves.get(i);
      List<Block> leftChain = chain(left, parents);
      Block rightChild = right;
      while (parents.get(rightChild) != null && !leftChain.contains(parents.get(rightChild))) rightChild = parents.get(rightChild);
      Block parent = parents.get(rightChild);
      if (parent == null) continue;
      Block leftChild = leftChain.get(leftChain.indexOf(parent) - 1);
      Spacing spacing = parent.getSpacing(leftChild, rightChild);
      int start = left.getTextRange().getEndOffset();
      int end = right.getTextRange().getStartOffset();
      if (spacing == null || spacing == Spacing.getReadOnlySpacing() || start > end) continue;
      if (range != null && (start < range.getStartOffset() || end > range.getEndOffset())) continue;
      String old = text.subSequence(start, end).toString();
      if (!old.trim().isEmpty()) continue;
      String whiteSpace = whiteSpace(spacing, old, indents.get(rightChild) * indentSize);
      if (!whiteSpace.equals(old)) changes.add(new Object[]{new TextRange(start, end), whiteSpace});
    }
    for (int i = changes.size() - 1; i >= 0; i--) model.replaceWhiteSpace((TextRange)changes.get(i)[0], (String)changes.get(i)[1]);
  }

  private static String whiteSpace(Spacing spacing, String old, int indent) {
    int[] values = spacing.values();
    int lineFeeds = (int)old.chars().filter(c -> c == '\n').count();
    int newLineFeeds = Math.max(values[2], values[3] != 0 ? Math.min(lineFeeds, values[4] + 1) : 0);
    if (newLineFeeds > 0) return "\n".repeat(newLineFeeds) + " ".repeat(indent);
    int spaces = lineFeeds > 0 ? values[0] : Math.max(values[0], Math.min(values[1], old.length()));
    return " ".repeat(spaces);
  }

  private static List<Block> chain(Block block, Map<Block, Block> parents) {
    List<Block> chain = new ArrayList<>();
    for (Block b = block; b != null; b = parents.get(b)) chain.add(b);
    return chain;
  }

  private static void collect(Block block, Block parent, int indent, List<Block> leaves, Map<Block, Block> parents, Map<Block, Integer> indents) {
    Indent own = block.getIndent();
    int units = parent == null ? 0 : indent + (own == Indent.getNormalIndent() ? 1 : 0);
    parents.put(block, parent);
    indents.put(block, units);
    List<Block> children = block.getSubBlocks();
    if (children.isEmpty()) leaves.add(block);
    for (Block child : children) collect(child, block, units, leaves, parents, indents);
  }
}
