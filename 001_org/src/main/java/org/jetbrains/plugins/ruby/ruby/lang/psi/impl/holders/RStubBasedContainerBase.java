package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RContainerStub;

import java.util.Collections;
import java.util.List;

/**
 * A class, module or method: a container with a name (A::B, self.foo) read from its stub or from
 * its name node, whose structure elements, scope and control flow are kept until its text changes.
 */
public abstract class RStubBasedContainerBase<T extends RContainerStub> extends RStubBasedPsiElementBase<T> implements RContainer {
  private List<RPsiStructureElement> myStructureElements;
  private Scope myScope;
  private ControlFlow myControlFlow;

  public RStubBasedContainerBase(final ASTNode node) {
    super(node);
  }

  protected RStubBasedContainerBase(final T stub, final IStubElementType type) {
    super(stub, type);
  }

  /** The element that writes its name (the A::B of class A::B), or null. */
  @Nullable
  protected abstract RPsiElement getNameElement();

  /** The parts of its name: A, B of class A::B; empty when it has no name. */
  @NotNull
  public List<String> getFullPath() {
    final T stub = getStub();
    if (stub != null) {
      final RStubName name = stub.getStubName();
      return name != null ? name.getPath() : Collections.<String>emptyList();
    }
    final RPsiElement name = getNameElement();
    return name != null ? RNameUtil.getPath(name) : Collections.<String>emptyList();
  }

  /** Where its name starts (navigation lands there); where it starts when it has no name. */
  @Override
  public int getTextOffset() {
    final RPsiElement name = getNameElement();
    return name != null ? name.getTextOffset() : super.getTextOffset();
  }

  public String getFullName() {
    return RNameUtil.getName(getFullPath());
  }

  public String getName() {
    final List<String> path = getFullPath();
    return path.isEmpty() ? null : path.get(path.size() - 1);
  }

  /** Its name starts at the top level: class ::A. */
  public boolean isGlobal() {
    final T stub = getStub();
    if (stub != null) {
      return stub.getStubName() != null && stub.getStubName().isGlobal();
    }
    final RPsiElement name = getNameElement();
    return name != null && RNameUtil.isGlobal(name);
  }

  @NotNull
  public RCompoundStatement getCompoundStatement() {
    return PsiTreeUtil.getChildOfType(this, RBodyStatement.class).getCompoundStatement();
  }

  public List<RPsiElement> getStatements() {
    return getCompoundStatement().getStatements();
  }

  @NotNull
  public List<RPsiStructureElement> getStructureElements() {
    if (myStructureElements == null) {
      myStructureElements = RContainerUtil.getStructureElements(this, getStub());
    }
    return myStructureElements;
  }

  @NotNull
  public Scope getScope() {
    if (myScope == null) {
      myScope = new ScopeImpl(this);
    }
    return myScope;
  }

  @NotNull
  public ControlFlow getControlFlow() {
    if (myControlFlow == null) {
      myControlFlow = new RControlFlowBuilder().buildControlFlow(this);
    }
    return myControlFlow;
  }

  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    clearMyCaches();
  }

  protected void clearMyCaches() {
    myStructureElements = null;
    myScope = null;
    myControlFlow = null;
  }
}
