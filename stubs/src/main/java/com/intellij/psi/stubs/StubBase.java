// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** A stub in a stub tree: its type, its parent and its children. */
public abstract class StubBase<T extends PsiElement> implements StubElement<T> {
  private final StubElement myParent;
  private final IStubElementType myElementType;
  private final List<StubElement> myChildren = new ArrayList<StubElement>();
  private T myPsi;

  @SuppressWarnings("unchecked")
  protected StubBase(StubElement parent, IStubElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase) ((StubBase)parent).myChildren.add(this);
  }

  public StubElement getParentStub() {
    return myParent;
  }

  public List<StubElement> getChildrenStubs() {
    return myChildren;
  }

  public IStubElementType getStubType() {
    return myElementType;
  }

  @SuppressWarnings("unchecked")
  public T getPsi() {
    if (myPsi == null && myElementType != null) myPsi = (T)myElementType.createPsi(this);
    return myPsi;
  }

  public void setPsi(T psi) {
    myPsi = psi;
  }
}
