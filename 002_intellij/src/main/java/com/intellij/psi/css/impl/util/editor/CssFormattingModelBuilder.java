/*
 * Builds the formatting model that the IntelliJ formatter uses to lay out CSS. createModel can
 * first measure the longest property name in scope, then wraps a CssRootBlock in a
 * CssFormattingModel. Each CssFormatterBlock builds its sub-blocks lazily from its PSI children
 * through a visitor, choosing a block subclass by element type. Each subclass answers the spacing
 * between a pair of its children from their element types and the CSS code style settings. The
 * longest-name length is handed unchanged to every block in the tree, so declarations can pad
 * around their colons to one shared column.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.MiscUserLookup;
import com.intellij.psi.formatter.DocumentBasedFormattingModel;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.LocalTimeCounter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFormattingModelBuilder implements FormattingModelBuilder {

  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder");

  /**
   * Delegates every call to a DocumentBasedFormattingModel built in the constructor, and adds
   * non-null checks on the root block and document model that the interface annotations promise.
   */
  static class CssFormattingModel implements FormattingModel {
    private final FormattingModel myModel;

    public CssFormattingModel(final PsiFile file, final CssCodeStyleSettings settings, final Block rootBlock) {
      myModel = new DocumentBasedFormattingModel(rootBlock, file.getProject(), settings.getContainer(), file.getFileType(), file) {
        // After the base class writes formatting changes into the document, a file that is not
        // physical still holds its old PSI, so its tree is refreshed here from the document text.
        public void commitChanges() {
          super.commitChanges();
          if (!file.isPhysical()) {
            final Document document = getDocument();
            final FileType fileType = file.getFileType();
            // Reparses the whole formatted document text as a throwaway file of the same type, so
            // its top-level node can be transplanted into the original file.
            final PsiFile newFile = PsiFileFactory.getInstance(file.getProject()).createFileFromText(
                "b." + fileType.getDefaultExtension(), fileType, document.getText(), LocalTimeCounter.currentTime(), false, false);

            try {
              // Swaps only the first child, the top node of the file's tree, so the original
              // PsiFile object and its identity stay in place; a failed replace is logged and the
              // file keeps its old tree.
              file.getFirstChild().replace(newFile.getFirstChild());
            }
            catch (IncorrectOperationException e) {
              LOG.error(e);
            }
          }
        }
      };
    }

    public void commitChanges() {
      myModel.commitChanges();
    }

    @NotNull
    public Block getRootBlock() {
      final Block rootBlock = myModel.getRootBlock();
      assert rootBlock != null;
      return rootBlock;
    }

    @NotNull
    public FormattingDocumentModel getDocumentModel() {
      final FormattingDocumentModel documentModel = myModel.getDocumentModel();
      assert documentModel != null;
      return documentModel;
    }

    public TextRange replaceWhiteSpace(final TextRange textRange, final String whiteSpace) {
      return myModel.replaceWhiteSpace(textRange, whiteSpace);
    }

    public TextRange shiftIndentInsideRange(final TextRange range, final int indent) {
      return myModel.shiftIndentInsideRange(range, indent);
    }
  }

  /**
   * Formats its node as one unit. Strings, selectors, expressions, tokens and bad at-rules get
   * this block, so the formatter never looks inside them.
   */
  static class CssSimpleBlock extends CssFormatterBlock {

    /**
     * One list shared by every instance and returned from getSubBlocks, so nothing may add to it.
     */
    private static final List<Block> ourEmptyBlockList = new ArrayList<Block>(0);

    CssSimpleBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength) {
      super(_node, settings, indent, maxPropertyLength);
    }

    /**
     * There are no sub-blocks, so no pair of children ever needs spacing.
     */
    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      return null;
    }

    @NotNull
    public List<Block> getSubBlocks() {
      return ourEmptyBlockList;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      final ChildAttributes attributes = new ChildAttributes(Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }

    public String toString() {
      return myNode.getText();
    }
  }

  /**
   * Lays out the inside of a declaration or an import: the property name, colon and value terms,
   * with optional padding that aligns colons or values across declarations.
   */
  static class CssPropertyBlock extends CssFormatterBlock {

    /**
     * Length of the property name, or -1 for imports and term lists; -1 turns off the alignment
     * padding below.
     */
    private final int myNameLength;

    CssPropertyBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength, final int nameLength) {
      super(_node, settings, indent, maxPropertyLength);
      myNameLength = nameLength;
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock formatterBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock formatterBlock2 = (CssFormatterBlock)child2;
        final CssCodeStyleSettings settings = getSettings();

        // Mode 1 pads before the colon, so all colons line up. For example, with a longest name of
        // 10 ("background") and a name of 5 ("color"), offset is 10 - 5 + 1 = 6 spaces between the
        // name and ':'.
        if (settings.VALUE_ALIGNMENT == 1) {
          if (formatterBlock2.myType == CssElementTypes.CSS_COLON && myNameLength != -1) {
            // The +1 leaves the longest name one space from its own colon; a name whose length
            // equals the maximum gets exactly one space.
            final int offset = myMaxPropertyLength - myNameLength + 1;
            return Spacing.createSpacing(offset,0, 0, false, 0);
          }
        }
        else if (settings.VALUE_ALIGNMENT == 2) {
          // Mode 2 puts the same padding after the colon, so the colons stay next to their names
          // and the values line up instead.
          if (formatterBlock.myType == CssElementTypes.CSS_COLON && myNameLength != -1) {
            final int offset = myMaxPropertyLength - myNameLength + 1;
            return Spacing.createSpacing(offset,0, 0, false, 0);
          }
        }

        // These pairs are glued with no space: after a minus, an opening paren or an asterisk; a
        // plus directly before a number; before a colon, either paren, semicolon, comma or percent
        // sign; and a number or comment start followed by a unit identifier, e.g. "10" then "px"
        // becomes "10px". When alignment is on, the colon rule is never reached because the
        // padding above returns first.
        if (formatterBlock.myType == CssElementTypes.CSS_MINUS ||
            formatterBlock.myType == CssElementTypes.CSS_LPAREN ||
            formatterBlock.myType == CssElementTypes.CSS_ASTERISK ||
            formatterBlock.myType == CssElementTypes.CSS_PLUS && formatterBlock2.myType == CssElementTypes.CSS_NUMBER ||
            formatterBlock2.myType == CssElementTypes.CSS_COLON ||
            formatterBlock2.myType == CssElementTypes.CSS_LPAREN ||
            formatterBlock2.myType == CssElementTypes.CSS_RPAREN ||
            formatterBlock2.myType == CssElementTypes.CSS_SEMICOLON ||
            formatterBlock2.myType == CssElementTypes.CSS_COMMA ||
            formatterBlock2.myType == CssElementTypes.CSS_PERCENT ||
            ((formatterBlock.myType == CssElementTypes.CSS_NUMBER || formatterBlock.myType == XmlTokenType.XML_COMMENT_START) &&
             formatterBlock2.myType == CssElementTypes.CSS_IDENT &&
             (LengthUserLookup.isLengthSuffix(formatterBlock2.myNode.getText()) ||
              MiscUserLookup.isMiscSuffix(formatterBlock2.myNode.getText())))) {
          return Spacing.createSpacing(0,0, 0, false, 0);
        }

        // Any other pair of terms, such as two values in a shorthand, is separated by exactly one
        // space on the same line.
        return Spacing.createSpacing(1, 1, 0, false, 0);
      }
      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      final ChildAttributes attributes = new ChildAttributes(Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }

  }

  /**
   * Spaces the parts of a ruleset, and of a page rule, which is built with this class too:
   * selectors, braces, declarations and comments.
   */
  static class CssRulesetBlock extends CssFormatterBlock {
    CssRulesetBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength) {
      super(_node, settings, indent, maxPropertyLength);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock formatterBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock formatterBlock2 = (CssFormatterBlock)child2;

        // Semicolons and commas always stick to what they follow, and this check comes before the
        // line-break rules below.
        if (formatterBlock2.myType == CssElementTypes.CSS_SEMICOLON || formatterBlock2.myType == CssElementTypes.CSS_COMMA) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }

        // After '{', after ';' and after a comment, and before '}', each child starts on its own
        // line. One exception: a one-line comment right after ';' stays on the same line as a
        // trailing comment, while a multi-line one still breaks.
        if (formatterBlock.myType == CssElementTypes.CSS_LBRACE ||
            formatterBlock.myType == CssElementTypes.CSS_SEMICOLON && (formatterBlock2.myType != CssElementTypes.CSS_COMMENT || formatterBlock2.myNode.getText().indexOf('\n') != -1) ||
            formatterBlock.myType == CssElementTypes.CSS_COMMENT ||
            formatterBlock2.myType == CssElementTypes.CSS_RBRACE) {
          // createSpacing takes min spaces, max spaces, min line feeds, keep existing line breaks
          // and blank lines to keep. This asks for at least one line feed and keeps at most one
          // blank line.
          return Spacing.createSpacing(2, 2, 1, true, 1);
        }

        if (formatterBlock.myType == CssElementTypes.CSS_COMMA) {
          // After a comma in a selector list, one space, but a line break the user already has is
          // kept.
          return Spacing.createSpacing(1, 1, 0, true, 0);
        }

        if (formatterBlock2.myType == CssElementTypes.CSS_LBRACE) {
          // BRACE_PLACEMENT 1 moves the opening brace onto its own line; any other value keeps it
          // one space after the selector.
          final int linefeeds = getSettings().BRACE_PLACEMENT == 1 ? 1 : 0;
          return Spacing.createSpacing(1, 1, linefeeds, false, 0);
        }

        if (formatterBlock2.myType == XmlTokenType.XML_COMMENT_CHARACTERS || formatterBlock2.myType == XmlTokenType.XML_COMMENT_START) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }

        return Spacing.createSpacing(1, 1, 0, false, 0);
      }
      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // Used when Enter is pressed inside a ruleset. If the block before the caret is a token (a
      // brace, semicolon or comment), the new line gets a normal indent; otherwise none.
      // newChildIndex must be at least 1, or get(-1) throws.
      final PsiElement elementBefore = ((CssFormatterBlock)getSubBlocks().get(newChildIndex - 1)).myNode.getPsi();
      final ChildAttributes attributes = new ChildAttributes(elementBefore instanceof XmlToken ? Indent.getNormalIndent() : Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }
  }

  /**
   * A media block for a malformed at-rule. The only difference is which element type counts as the
   * leading keyword, so the one-space rule after the keyword matches CSS_BAD_AT_RULE.
   */
  static class CssBadAtRuleBlock extends CssMediaBlock {
    CssBadAtRuleBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength) {
      super(_node, settings, indent, maxPropertyLength);
    }

    protected IElementType getAtKeywordElementType() {
      return CssElementTypes.CSS_BAD_AT_RULE;
    }
  }

  static class CssMediaBlock extends CssFormatterBlock {
    CssMediaBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength) {
      super(_node, settings, indent, maxPropertyLength);
    }

    /**
     * Read by the sub-block visitor of this block, so rulesets and page rules directly inside a
     * media group get a normal indent, while at file level they get none.
     */
    public boolean shouldIndentContent() {
      return true;
    }

    /**
     * Subclasses override this to reuse the keyword spacing rule below for another at-rule type.
     */
    protected IElementType getAtKeywordElementType() {
      return CssElementTypes.CSS_MEDIA_SYM;
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock formatterBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock formatterBlock2 = (CssFormatterBlock)child2;
        if (formatterBlock2.myType == CssElementTypes.CSS_LBRACE) {
          int linefeeds = 0;
          if (getSettings().BRACE_PLACEMENT == 1) {
            linefeeds = 1;
          }
          return Spacing.createSpacing(1, 1, linefeeds, false, 0);
        }
        else if (formatterBlock.myType == getAtKeywordElementType()) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        else if (formatterBlock.myType == CssElementTypes.CSS_COMMA && formatterBlock2.myType == CssElementTypes.CSS_IDENT) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        else if (formatterBlock.myType == CssElementTypes.CSS_LBRACE) {
          return Spacing.createSpacing(2, 2, 1, true, 1);
        }
        else if (formatterBlock2.myType == CssElementTypes.CSS_RBRACE) {
          return Spacing.createSpacing(2, 2, 1, true, 1);
        }
        else if (formatterBlock.myType == CssElementTypes.CSS_RULESET || formatterBlock.myType == CssElementTypes.CSS_PAGE) {
          return Spacing.createSpacing(2, 2, 2, true, 1);
        }
      }
      // Any pair not matched above gets null, so this block sets no spacing rule for it.
      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      final ChildAttributes attributes = new ChildAttributes(Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }
  }

  /**
   * Spaces the terms of a property value. Its name length is always -1, so the inherited alignment
   * padding never applies.
   */
  static class CssTermListBlock extends CssPropertyBlock {

    CssTermListBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength, final int nameLength) {
      super(_node, settings, indent, maxPropertyLength, nameLength);
    }

    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock formatterBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock formatterBlock2 = (CssFormatterBlock)child2;

        // Colons and periods inside a value, e.g. in a URL or a number split into tokens, get no
        // space on either side.
        if (formatterBlock.myType == CssElementTypes.CSS_COLON ||
            formatterBlock2.myType == CssElementTypes.CSS_COLON ||
            formatterBlock.myType == CssElementTypes.CSS_PERIOD ||
            formatterBlock2.myType == CssElementTypes.CSS_PERIOD) {
          return Spacing.createSpacing(0,0,0,false,0);
        }

        // Template-language fragments inside a value must not have their surrounding whitespace
        // changed.
        if (formatterBlock.myNode instanceof OuterLanguageElement || formatterBlock2.myNode instanceof OuterLanguageElement) {
          return Spacing.getReadOnlySpacing();
        }

      }
      // For all other pairs, the declaration rules apply: unit suffixes, parens, commas and the
      // one-space default.
      return super.getSpacing(child1, child2);
    }
  }

  /**
   * Puts each import of an import list on its own line, one space apart, with no indent. The same
   * spacing is returned for every pair, whatever the child types.
   */
  static class ImportListBlock extends CssFormatterBlock {
    ImportListBlock(final ASTNode node, final CssCodeStyleSettings settings, final int maxPropertyLength) {
      super(node, settings, Indent.getNoneIndent(), maxPropertyLength);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      return Spacing.createSpacing(1,1,1,false,0);
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      final ChildAttributes attributes = new ChildAttributes(Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }
  }

  /**
   * Top of the block tree. Its indent is null, and it spaces top-level rules, imports and
   * comments.
   */
  static class CssRootBlock extends CssFormatterBlock {
    CssRootBlock(final ASTNode _node, final CssCodeStyleSettings settings, final int maxPropertyLength) {
      super(_node, settings, (Indent)null, maxPropertyLength);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      // After a simple or property block (e.g. a comment token or an import), one line feed is
      // enough; after any other block, such as a ruleset or media group, two line feeds leave a
      // blank line. Existing breaks and at most one blank line are kept.
      return Spacing.createSpacing(2, 2, child1 instanceof CssSimpleBlock || child1 instanceof CssPropertyBlock ? 1 : 2, true, 1);
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      final ChildAttributes attributes = new ChildAttributes(Indent.getNoneIndent(), null);
      assert attributes != null;
      return attributes;
    }
  }

  /**
   * Base block over one AST node. It holds the settings and the longest property name length that
   * every block passes unchanged to its children, and builds its child blocks on first request.
   */
  abstract static class CssFormatterBlock implements Block {
    protected ASTNode myNode;
    private final CssCodeStyleSettings mySettings;
    private Alignment myAlignment;
    Indent myIndent;
    private Wrap myWrap;
    private List<Block> mySubBlocks;
    /**
     * Element type read once from the node; every getSpacing compares these instead of asking the
     * nodes again.
     */
    protected IElementType myType;
    /**
     * Longest property name length found by createModel; 0 when alignment is off.
     */
    protected int myMaxPropertyLength;

    CssFormatterBlock(final ASTNode _node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength) {
      myNode = _node;
      mySettings = settings;
      myIndent = indent;
      myMaxPropertyLength = maxPropertyLength;
      myType = myNode.getElementType();
    }

    public CssCodeStyleSettings getSettings() {
      return mySettings;
    }

    public String toString() {
      return myNode != null ? myNode.getText() : super.toString();
    }

    public boolean shouldIndentContent() {
      return false;
    }

    @NotNull
    public TextRange getTextRange() {
      final TextRange textRange = myNode.getTextRange();
      assert textRange != null;
      return textRange;
    }

    /**
     * Built once and cached. Each PSI child is mapped by the visitor below to a block type.
     * Elements with no rule of their own are descended into, so their children become direct
     * sub-blocks of this block. Pure whitespace is dropped, because the formatter writes it from
     * getSpacing.
     */
    @NotNull
    public List<Block> getSubBlocks() {
      if (mySubBlocks == null) {
        mySubBlocks = new ArrayList<Block>(0);
        myNode.getPsi().acceptChildren(new CssElementVisitor() {
          
          public void visitCssString(final CssString _string) {
            mySubBlocks.add(new CssSimpleBlock(_string.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
          }

          
          public void visitCssImport(final CssImport _import) {
            mySubBlocks.add(new CssPropertyBlock(_import.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, -1));
          }

          
          public void visitXmlToken(final XmlToken token) {
            // A multi-line comment is indented like the content around it, except directly inside
            // the file, where top-level comments stay at column zero.
            final Indent indent = isMultiLineComment(token) && myType != CssElementTypes.CSS_FILE ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssSimpleBlock(token.getNode(), mySettings, indent, myMaxPropertyLength));
          }

          
          public void visitCssRuleset(final CssRuleset ruleset) {
            // shouldIndentContent is the enclosing block's method, not the visitor's: true for a
            // media group, so its rulesets are indented, and false for the root.
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssRulesetBlock(ruleset.getNode(), mySettings, indent, myMaxPropertyLength));
          }

          
          public void visitCssSelector(final CssSelector selector) {
            mySubBlocks.add(new CssSimpleBlock(selector.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
          }

          
          // The loop stops at the first error child. So errorsOnly ends true when the term list
          // has any PsiErrorElement child, or no children at all. For example, children [ident,
          // error] end true, while [ident, number] end false.
          public void visitCssTermList(final PsiElement _termList) {
            boolean errorsOnly = true;
            PsiElement child = _termList.getFirstChild();
            while (child != null) {
              errorsOnly = child instanceof PsiErrorElement;
              if (errorsOnly) break;
              child = child.getNextSibling();
            }
            // A term list with a parse error is flattened into separate child blocks, so it is
            // never spaced as one value. A valid one becomes one indented CssTermListBlock.
            if (errorsOnly) {
              _termList.acceptChildren(this);
            } else {
              mySubBlocks.add(new CssTermListBlock(_termList.getNode(), mySettings, Indent.getNormalIndent(), myMaxPropertyLength, -1));
            }
          }

          
          public void visitCssDeclaration(final CssDeclaration declaration) {
            // Declarations are indented inside their ruleset, and they carry their own property
            // name length for the colon alignment.
            mySubBlocks.add(new CssPropertyBlock(declaration.getNode(), mySettings, Indent.getNormalIndent(), myMaxPropertyLength, declaration.getPropertyName().length()));
          }

          private void visitMediaGroup(final PsiElement mediaGroup) {
            mySubBlocks.add(new CssMediaBlock(mediaGroup.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
          }

          private void visitPageDeclaration(final PsiElement page) {
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssRulesetBlock(page.getNode(), mySettings, indent, myMaxPropertyLength));
          }

          private void visitCssImportList(@NotNull final PsiElement importList) {
            mySubBlocks.add(new ImportListBlock(importList.getNode(), mySettings, myMaxPropertyLength));
          }

          private void visitBadAtRule(@NotNull final PsiElement badAtRule) {
            mySubBlocks.add(new CssSimpleBlock(badAtRule.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
          }

          private void visitCssExpression(@NotNull final PsiElement expression) {
            mySubBlocks.add(new CssSimpleBlock(expression.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
          }

          
          // Catches the element types with no dedicated visitor method and routes them by AST
          // type. Other CSS elements are unwrapped into their children.
          public void visitElement(final PsiElement element) {
            if (element instanceof CssElement) {
              final ASTNode astNode = element.getNode();
              if (astNode != null && CssElementTypes.CSS_MEDIA == astNode.getElementType()) {
                visitMediaGroup(element);
              }
              else if (astNode != null && CssElementTypes.CSS_PAGE == astNode.getElementType()) {
                visitPageDeclaration(element);
              }
              else if (astNode != null && CssElementTypes.CSS_IMPORT_LIST == astNode.getElementType()) {
                visitCssImportList(element);
              }
              else if (astNode != null && CssElementTypes.CSS_BAD_AT_RULE == astNode.getElementType()) {
                visitBadAtRule(element);
              }
              else if (astNode != null && CssElementTypes.CSS_TERM_LIST == astNode.getElementType()) {
                visitCssTermList(element);
              }
              else if (astNode != null && CssElementTypes.CSS_EXPRESSION == astNode.getElementType()) {
                visitCssExpression(element);
              }
              else {
                element.acceptChildren(this);
              }
            }
            else if (element instanceof OuterLanguageElement ||
                     element.getNode() != null && element.getNode().getElementType() == CssElementTypes.CSS_BAD_CHARACTER) {
              mySubBlocks.add(new CssSimpleBlock(element.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength));
            } else {
              final ASTNode node = element.getNode();
              // Any other non-CSS node becomes an indented LeafBlock, unless it is whitespace
              // only.
              if (!FormatterUtil.containsWhiteSpacesOnly(node)) {
                mySubBlocks.add(new LeafBlock(node, Indent.getNormalIndent()));
              }
            }
          }
        });
      }
      assert mySubBlocks != null;
      return mySubBlocks;
    }

    private static boolean isMultiLineComment(final XmlToken token) {
      // Only comments that contain a line feed count; one-line comments are never given extra
      // indent.
      return token.getTokenType() == CssElementTypes.CSS_COMMENT && token.getText().indexOf('\n') != -1;
    }

    @Nullable
    public Wrap getWrap() {
      return myWrap;
    }

    @Nullable
    public Indent getIndent() {
      return myIndent;
    }

    @Nullable
    public Alignment getAlignment() {
      return myAlignment;
    }

    public boolean isIncomplete() {
      return false;
    }

    public boolean isLeaf() {
      // A block counts as a leaf only when its node is a LeafElement. A CssSimpleBlock over a
      // composite node, such as a selector, is not a leaf even though it returns no children.
      return this.myNode instanceof LeafElement;
    }
  }

  /**
   * Minimal block for non-CSS nodes found while building sub-blocks. It has no children and no
   * spacing, and has only the indent it was given.
   */
  private static class LeafBlock implements ASTBlock {
    private static final ArrayList<Block> EMPTY_SUB_BLOCKS = new ArrayList<Block>();

    private final ASTNode myNode;
    private final Indent myIndent;

    private LeafBlock(final ASTNode node, final Indent indent) {
      myNode = node;
      myIndent = indent;
    }

    public ASTNode getNode() {
      return myNode;
    }

    @NotNull
    public TextRange getTextRange() {
      final TextRange textRange = myNode.getTextRange();
      assert textRange != null;
      return textRange;
    }

    @NotNull
    public List<Block> getSubBlocks() {
      assert EMPTY_SUB_BLOCKS != null;
      return EMPTY_SUB_BLOCKS;
    }

    public Wrap getWrap() {
      return null;
    }

    public Indent getIndent() {
      return myIndent;
    }

    public Alignment getAlignment() {
      return null;
    }

    public Spacing getSpacing(final Block child1, final Block child2) {
      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // A new line typed inside this leaf gets the leaf's own indent.
      final ChildAttributes attributes = new ChildAttributes(getIndent(), null);
      assert attributes != null;
      return attributes;
    }

    public boolean isIncomplete() {
      return false;
    }

    public boolean isLeaf() {
      return true;
    }
  }

  
  /**
   * Entry point the formatter calls. It reads the CSS settings, picks the root element, measures
   * the longest property name when alignment is on, and builds the block tree under a
   * CssRootBlock.
   */
  @NotNull
  public FormattingModel createModel(final PsiElement element, final CodeStyleSettings settings) {
    final CssCodeStyleSettings customSettings = settings.getCustomSettings(CssCodeStyleSettings.class);

    final PsiFile psiFile = element.getContainingFile();
    // inside XML files only the given element is formatted, otherwise the whole file
    final PsiElement rootElement = psiFile instanceof XmlFile ? element : psiFile;
    // A one-element array, so the anonymous visitor below can update the maximum; a final local
    // int could not be changed from inside it.
    final int[] maxPropertyName = {0};

    // Only alignment modes 1 and 2 need the maximum; otherwise it stays 0 and no padding is
    // computed.
    if (customSettings.VALUE_ALIGNMENT == 2 || customSettings.VALUE_ALIGNMENT == 1) {
      rootElement.acceptChildren(new CssElementVisitor() {
        
        public void visitCssDeclaration(final CssDeclaration declaration) {
          // The super call runs first, then the name length is folded into the running maximum.
          // For example, names "color" (5) and "background" (10) leave a maximum of 10.
          super.visitCssDeclaration(declaration);
          maxPropertyName[0] = Math.max(maxPropertyName[0], declaration.getPropertyName().length());
        }

        
        // Descends into every non-declaration element, so declarations nested in media groups or
        // other wrappers are measured too.
        public void visitElement(PsiElement element) {
          element.acceptChildren(this);
        }
      });
    }

    // Root block and model both use the file's settings and the measured maximum; the model's
    // document is always the whole containing file, even when only part of an XML file is the
    // root.
    final CssFormattingModel model = new CssFormattingModel(psiFile, customSettings,
                                                    new CssRootBlock(rootElement.getNode(), customSettings, maxPropertyName[0]));
    assert model != null;
    return model;
  }

  /**
   * Returns null for every file and offset, so no smaller range is given for indent-only
   * formatting.
   */
  public TextRange getRangeAffectingIndent(final PsiFile file, final int offset, final ASTNode elementAtOffset) {
    return null;
  }
}
