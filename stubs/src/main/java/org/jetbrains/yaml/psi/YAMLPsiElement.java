// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

/** An element of YAML PSI. */
public interface YAMLPsiElement extends PsiElement {
  /** The YAML elements directly under this one. */
  List<YAMLPsiElement> getYAMLElements();
}
