// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

/** Changes the text of an element in place. */
public interface ElementManipulator<T extends PsiElement> {
  T handleContentChange(T element, TextRange range, String newContent) throws IncorrectOperationException;
}
