// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.yaml.psi.impl.YAMLCompoundValueImpl;
import org.jetbrains.yaml.psi.impl.YAMLDocumentImpl;
import org.jetbrains.yaml.psi.impl.YAMLFileImpl;
import org.jetbrains.yaml.psi.impl.YAMLKeyValueImpl;

/** YAML: documents of "key: value" pairs, a pair's value a scalar on its line or the pairs indented below it. */
public class YAMLParserDefinition implements ParserDefinition {
  public Lexer createLexer(Project project) {
    return new YAMLLexer();
  }

  public PsiParser createParser(Project project) {
    return new PsiParser() {
      public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
          PsiBuilder.Marker document = builder.mark();
          if (builder.getTokenType() == YAMLTokenTypes.DOCUMENT_MARKER) builder.advanceLexer();
          while (builder.getTokenType() == YAMLTokenTypes.TEXT) builder.advanceLexer();
          parsePairs(builder, -1);
          document.done(YAMLTokenTypes.DOCUMENT);
        }
        file.done(root);
        return builder.getTreeBuilt();
      }
    };
  }

  private static int column(PsiBuilder builder) {
    int offset = builder.getCurrentOffset();
    int lineStart = offset;
    while (lineStart > 0 && builder.getOriginalText().charAt(lineStart - 1) != '\n') lineStart--;
    return offset - lineStart;
  }

  /** The pairs (and stray lines) indented deeper than the parent, up to the next document. */
  private static void parsePairs(PsiBuilder builder, int parentColumn) {
    while (!builder.eof() && builder.getTokenType() != YAMLTokenTypes.DOCUMENT_MARKER && column(builder) > parentColumn) {
      // Only pairs become elements here, and sequence items and other non-pair lines are passed
      // over as bare tokens. The host's YAML parser builds sequence and item nodes for them.
      if (builder.getTokenType() != YAMLTokenTypes.SCALAR_KEY) {
        builder.advanceLexer();
        continue;
      }
      int column = column(builder);
      CharSequence text = builder.getOriginalText();
      int lineEnd = builder.getCurrentOffset();
      while (lineEnd < text.length() && text.charAt(lineEnd) != '\n') lineEnd++;
      PsiBuilder.Marker pair = builder.mark();
      builder.advanceLexer();
      while (!builder.eof() && builder.getCurrentOffset() < lineEnd) builder.advanceLexer();
      if (!builder.eof() && builder.getTokenType() != YAMLTokenTypes.DOCUMENT_MARKER && column(builder) > column) {
        PsiBuilder.Marker compound = builder.mark();
        parsePairs(builder, column);
        compound.done(YAMLTokenTypes.COMPOUND_VALUE);
      }
      pair.done(YAMLTokenTypes.KEY_VALUE_PAIR);
    }
  }

  public IFileElementType getFileNodeType() {
    return YAMLTokenTypes.FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(YAMLTokenTypes.WHITESPACE, YAMLTokenTypes.EOL);
  }

  public TokenSet getCommentTokens() {
    return TokenSet.create(YAMLTokenTypes.COMMENT);
  }

  public TokenSet getStringLiteralElements() {
    return YAMLTokenTypes.SCALAR_VALUES;
  }

  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    // Every element type but these three gets a plain wrapper. The host's YAML support has more
    // PSI classes, among them classes for sequences and scalars.
    return type == YAMLTokenTypes.DOCUMENT ? new YAMLDocumentImpl(node)
      : type == YAMLTokenTypes.KEY_VALUE_PAIR ? new YAMLKeyValueImpl(node)
      : type == YAMLTokenTypes.COMPOUND_VALUE ? new YAMLCompoundValueImpl(node) : new ASTWrapperPsiElement(node);
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new YAMLFileImpl(viewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
