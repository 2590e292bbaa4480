package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;

import java.util.List;

/** The name an element writes (A::B, ::C, a): as a qualified name, read from its text. */
public class RQualifiedNameAdapter implements RQualifiedName {
  private final PsiElement myElement;

  public RQualifiedNameAdapter(@NotNull PsiElement element) {
    myElement = element;
  }

  @NotNull
  public List<String> getPath() {
    return RNameUtil.getPath(myElement);
  }

  public boolean isGlobal() {
    return RNameUtil.isGlobal(myElement);
  }

  @NotNull
  public String getBaseName() {
    final List<String> path = getPath();
    return path.isEmpty() ? "" : path.get(path.size() - 1);
  }
}
