// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

/** A PSI element made from its syntax node or from its stub; the stub answers while there is no node. */
public abstract class StubBasedPsiElementBase<T extends StubElement> extends ASTDelegatePsiElement implements StubBasedPsiElement<T> {
  private final T myStub;
  private final ASTNode myNode;

  public StubBasedPsiElementBase(T stub, IStubElementType elementType) {
    myStub = stub;
    myNode = null;
  }

  public StubBasedPsiElementBase(ASTNode node) {
    myStub = null;
    myNode = node;
  }

  public ASTNode getNode() {
    return myNode;
  }

  public T getStub() {
    return myStub;
  }

  public PsiElement getParent() {
    if (myNode == null && myStub != null) {
      final StubElement parent = myStub.getParentStub();
      return parent == null ? null : parent.getPsi();
    }
    return super.getParent();
  }

  protected <E extends PsiElement> E getStubOrPsiParentOfType(Class<E> parentClass) {
    if (myNode == null && myStub != null) {
      for (StubElement parent = myStub.getParentStub(); parent != null; parent = parent.getParentStub()) {
        final Object psi = parent.getPsi();
        if (parentClass.isInstance(psi)) return parentClass.cast(psi);
      }
      return null;
    }
    return PsiTreeUtil.getParentOfType(this, parentClass);
  }
}
