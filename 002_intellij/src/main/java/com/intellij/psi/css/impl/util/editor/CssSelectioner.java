/*
 * Adds one range to extend-selection for a CSS declaration or block, computed from the element's
 * range and the editor text around it.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.codeInsight.editorActions.SelectWordUtil;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;

import java.util.ArrayList;
import java.util.List;

/** Extend selection in CSS: a declaration with its ';', then the inside of the block between the braces. */
public class CssSelectioner implements SelectWordUtil.Selectioner {
  public boolean canSelect(PsiElement e) {
    // Only CSS-language declarations and blocks are handled.
    return e.getLanguage() == CSSLanguage.INSTANCE && (e instanceof CssDeclaration || e instanceof CssBlock);
  }

  public List<TextRange> select(PsiElement e, CharSequence editorText, int cursorOffset, Editor editor) {
    final List<TextRange> result = new ArrayList<TextRange>();
    final TextRange range = e.getTextRange();
    if (e instanceof CssDeclaration) {
      // E.g. a declaration ending at 10 with ';' at 12 after spaces gives a range ending at 13;
      // with no ';' the declaration's own range is added.
      int end = range.getEndOffset();
      while (end < editorText.length() && Character.isWhitespace(editorText.charAt(end))) end++;
      result.add(end < editorText.length() && editorText.charAt(end) == ';' ? new TextRange(range.getStartOffset(), end + 1) : range);
    }
    else if (e.getText().startsWith("{") && e.getText().endsWith("}") && range.getLength() >= 2) {
      // For "{a}" at 5..8 this adds 6..7, the inside without the braces; a block not framed by
      // braces adds nothing.
      result.add(new TextRange(range.getStartOffset() + 1, range.getEndOffset() - 1));
    }
    return result;
  }
}
