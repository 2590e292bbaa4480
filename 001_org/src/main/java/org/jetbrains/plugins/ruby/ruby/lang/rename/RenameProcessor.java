package org.jetbrains.plugins.ruby.ruby.lang.rename;

import com.intellij.psi.PsiElement;

import java.util.Map;

/** A part of the plug-in that renames more along with some Ruby elements (rubyRenameProcessor extensions). */
public interface RenameProcessor {
  boolean canProcessElement(PsiElement element);

  /** Adds the other elements to rename, with their new names. */
  void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> renamedElements);
}
