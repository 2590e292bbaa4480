/*
 * Lets the editor's move-statement-up/down action move whole CSS rulesets in CSS files and in
 * files with embedded CSS. checkAvailable widens the selection to complete rulesets in
 * info.toMove. It then sets info.toMove2 according to the nearest non-whitespace neighbour in the
 * direction of the move: an import list, a block's opening or closing brace, a media or page rule,
 * or any other element. When myInsertEmptyLine is set, beforeMove inserts a newline, shifts both
 * ranges, and clears the two fields afterwards.
 */
package com.intellij.psi.css.actions;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.editorActions.moveUpDown.LineRange;
import com.intellij.codeInsight.editorActions.moveUpDown.StatementUpDownMover;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CssRulesetUpDownMover extends StatementUpDownMover {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.actions.CssRulesetUpDownMover");
  /**
   * Flag and anchor for inserting a newline; beforeMove clears both in its finally block, even
   * when the insertion fails.
   */
  private boolean myInsertEmptyLine;
  private PsiElement myInsertEmptyLineBefore;

  /**
   * Runs the superclass preparation first, so the newline insertion and range shifts act on its
   * result.
   */
  public void beforeMove(@NotNull final Editor editor, @NotNull final MoveInfo info, final boolean down){
    super.beforeMove(editor, info, down);

    if(myInsertEmptyLine){
      try{
        final PsiElement newline = PsiParserFacade.SERVICE.getInstance(editor.getProject()).createWhiteSpaceFromText("\n");
        final PsiElement parent = myInsertEmptyLineBefore.getParent();
        if (parent != null) {
          parent.getNode().addChild(newline.getNode(), myInsertEmptyLineBefore.getNode());
          // The parent's first child is post-processed after the tree change, and its start line
          // becomes the single-line target range.
          final PsiElement el = parent.getNode().getFirstChildNode().getPsi();
          CodeInsightUtilBase.forcePsiPostprocessAndRestoreElement(el);

          // only if successful
          final int line = editor.getDocument().getLineNumber(el.getTextRange().getStartOffset());          
          info.toMove    = new LineRange(info.toMove.startLine + 1, info.toMove.endLine + 1);
          info.toMove2   = new LineRange(line  , line+1);
        }
      }
      catch(IncorrectOperationException e){
        LOG.error(e);
      }
      finally{
        myInsertEmptyLineBefore = null;
        myInsertEmptyLine = false;
      }
    }
  }


  /**
   * Returns false when the file is not CSS or the selection does not resolve to rulesets, so the
   * move is not handled here.
   */
  public boolean checkAvailable(@NotNull final Editor editor, @NotNull final PsiFile file, @NotNull final MoveInfo info, final boolean down) {
    if(info.toMove == null) return false;

    final FileType type = file.getFileType();
    if(!(CssSupportLoader.CSS_FILE_TYPE == type) && !CssSupportLoader.isInFileThatSupportsEmbeddedCss(file)) {
      return false;
    }

    final LineRange range = getLineRangeFromSelection(editor);
    final Pair<PsiElement, PsiElement> elementRange = getElementRange(editor, file, range);
    if (elementRange == null) return false;

    PsiElement firstPsiElementInRange = elementRange.getFirst();
    PsiElement lastPsiElementInRange = elementRange.getSecond();

    if (firstPsiElementInRange == null || lastPsiElementInRange == null) {
      return false;
    }

    Document document = editor.getDocument();

    // A selection starting at a ruleset covers the lines from the first to the last selected
    // element.
    if(firstPsiElementInRange instanceof  CssRuleset) {
      info.toMove = new LineRange(firstPsiElementInRange, lastPsiElementInRange, document);
    }

    ASTNode firstElementNode = firstPsiElementInRange.getNode();
    // A selection starting on a selector token (hash, identifier or period) is widened to the
    // enclosing ruleset.
    if(firstElementNode != null && (CssElementTypes.CSS_HASH == firstElementNode.getElementType() || CssElementTypes.CSS_IDENT == firstElementNode.getElementType() || CssElementTypes.CSS_PERIOD == firstElementNode.getElementType())) {
      final CssRuleset enclosingRuleSet = PsiTreeUtil.getParentOfType(firstPsiElementInRange, CssRuleset.class);

      if(enclosingRuleSet != null) {
        info.toMove = new LineRange(enclosingRuleSet,enclosingRuleSet, document);
        firstPsiElementInRange = enclosingRuleSet;
      }
    }

    if(!(lastPsiElementInRange instanceof  CssRuleset)){
      final CssRuleset enclosingRuleSet = PsiTreeUtil.getParentOfType(lastPsiElementInRange, CssRuleset.class,false);
      if(enclosingRuleSet != null){
        int endLine = document.getLineNumber(enclosingRuleSet.getTextRange().getEndOffset()) + 1;
        info.toMove = new LineRange(
          info.toMove.startLine,
          endLine
        );
        lastPsiElementInRange = enclosingRuleSet;
      }
    }


    // After widening, both ends must be rulesets, or the move is refused.
    if(!(firstPsiElementInRange instanceof CssRuleset) ||  !(lastPsiElementInRange instanceof CssRuleset)) return false;

    // Looks at the leaf just outside the range in the direction of the move, with whitespace
    // skipped.
    PsiElement sibling = down ? PsiTreeUtil.nextLeaf(lastPsiElementInRange) : PsiTreeUtil.prevLeaf(firstPsiElementInRange);
    sibling = firstNonWhiteElement(sibling,down);

    if(sibling != null){
      final ASTNode siblingNode = sibling.getNode();
      if(siblingNode != null) {
        // Next to an import list, the move is claimed but no target range is set.
        if (CssElementTypes.CSS_IMPORT_LIST == siblingNode.getElementType()) {
          info.toMove2 = null;
          return true;
        } else if (CssElementTypes.CSS_LBRACE == siblingNode.getElementType()) {
          PsiElement parent = sibling.getParent();
          sibling = PsiTreeUtil.prevLeaf(parent);
          sibling = firstNonWhiteElement(sibling,down);
          
          if (sibling != null) {
            final int lineNumber = document.getLineNumber(sibling.getTextRange().getEndOffset());
            info.toMove2 = new LineRange(lineNumber+1, lineNumber+2);
            return true;
          } else {            
            // With no non-whitespace element before the block, the line of the preceding leaf is
            // used instead.
            PsiElement leaf = PsiTreeUtil.prevLeaf(parent);
            if (leaf != null) {
              final int lineNumber = document.getLineNumber(leaf.getTextRange().getEndOffset());
              info.toMove2 = new LineRange(lineNumber, lineNumber+1);
            } else {
              info.toMove2 = null;
            }
          }
          return true;
        } else if (CssElementTypes.CSS_RBRACE == siblingNode.getElementType()) {
          if (down) {
            // Moving down onto a closing brace targets the last child of the brace's parent.
            PsiElement parent = sibling.getParent();
            sibling = parent.getLastChild();
          }
        } else if (CssElementTypes.CSS_MEDIA == siblingNode.getElementType() || CssElementTypes.CSS_PAGE == siblingNode.getElementType()) {
          if (down) {
            // Moving down into a media or page rule targets its opening brace, but only when
            // exactly one is found.
            final ASTNode []lbraces = siblingNode.getChildren(TokenSet.create(CssElementTypes.CSS_LBRACE));

            if (lbraces.length == 1) {
              sibling = lbraces[0].getPsi();              
            }
          } else {  // up
            // Moving up onto such a rule targets its last non-whitespace child.
            sibling = firstNonWhiteElement(sibling.getLastChild(), down);
          }
        } else {
          sibling = firstNonWhiteElement(sibling,down);
        }

        if (sibling != null) {
          // The target range covers the lines of the chosen sibling.
          info.toMove2 = new LineRange(sibling, sibling, document);
          return true;
        }
      }
    }

    // With no usable neighbour, the move is still claimed, with no target range.
    info.toMove2 = null;
    return true;
  }
}
