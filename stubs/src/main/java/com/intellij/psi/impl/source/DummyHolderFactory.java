// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.CharTable;

public class DummyHolderFactory {
  public static DummyHolder createHolder(PsiManager manager, PsiElement context, CharTable table) {
    return new DummyHolder();
  }
}
