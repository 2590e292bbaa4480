package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * A Ruby node type kept in stubs (classes, modules, methods, calls): it also makes the PSI of its
 * nodes.
 */
public abstract class RubyStubElementType<S extends StubElement, P extends PsiElement> extends IStubElementType<S, P> {
  public RubyStubElementType(@NonNls String debugName) {
    super(debugName, RubyLanguage.INSTANCE);
  }

  public abstract PsiElement createElement(ASTNode node);

  public String getExternalId() {
    return "ruby." + toString();
  }
}
