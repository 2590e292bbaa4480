// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.yaml.psi.YAMLPsiElement;

import java.util.ArrayList;
import java.util.List;

public class YAMLPsiElementImpl extends ASTWrapperPsiElement implements YAMLPsiElement {
  public YAMLPsiElementImpl(ASTNode node) {
    super(node);
  }

  public List<YAMLPsiElement> getYAMLElements() {
    List<YAMLPsiElement> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof YAMLPsiElement) result.add((YAMLPsiElement)child);
    }
    return result;
  }
}
