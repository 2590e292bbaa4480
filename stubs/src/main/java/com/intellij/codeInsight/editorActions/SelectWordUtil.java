// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** "Extend selection": the ranges that the registered selectioners offer around the caret. */
public class SelectWordUtil {
  private static final List<Selectioner> ourSelectioners = new ArrayList<>();

  public interface Selectioner {
    boolean canSelect(PsiElement e);

    List<TextRange> select(PsiElement e, CharSequence editorText, int cursorOffset, Editor editor);
  }

  public static void registerSelectioner(Selectioner selectioner) {
    ourSelectioners.add(selectioner);
  }

  public static List<TextRange> select(PsiElement e, CharSequence editorText, int cursorOffset, Editor editor) {
    List<TextRange> result = new ArrayList<>();
    for (Selectioner s : ourSelectioners) {
      if (s.canSelect(e)) result.addAll(s.select(e, editorText, cursorOffset, editor));
    }
    return result;
  }
}
