package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An element that may be a method call: a bare name, a command or a call.
 */
public interface RPossibleCall extends RPsiElement {
  @Nullable
  PsiElement getPossiblePsiCommand();

  
  String getPossibleCommand();

  
  boolean isCall();

}
