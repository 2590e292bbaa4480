/*
 * A class definition element, built either from its AST node or from an RClassStub. Its name comes
 * from the RClassName child; its superclass value is read from the stub when there is one and
 * otherwise worked out from the RSuperClass child. Qualified name and superclass resolution go
 * through a FileSymbolTree, and field and constant lists come from holder utilities given the
 * stub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RClassName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RStubBasedContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RConstantHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFieldHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** class A::B < Super ... end */
public class RClassImpl extends RStubBasedContainerBase<RClassStub> implements RClass, StubBasedPsiElement<RClassStub> {
  /**
   * Built from a parsed node, so the PSI children are there to read.
   */
  public RClassImpl(ASTNode node) {
    super(node);
  }

  /**
   * Built from a stub alone; the CLASS element type is cast to a stub element type for the
   * stub-based base.
   */
  public RClassImpl(final RClassStub stub) {
    super(stub, (IStubElementType)RubyElementTypes.CLASS);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRClass(this);
    } else {
      super.accept(visitor);
    }
  }

  /**
   * The first RClassName child, or null when the definition has none.
   */
  public RClassName getClassName() {
    return PsiTreeUtil.getChildOfType(this, RClassName.class);
  }

  /**
   * The base class takes the name element from the class name.
   */
  protected RPsiElement getNameElement() {
    return getClassName();
  }

  @Nullable
  public RSuperClass getPsiSuperClass() {
    return PsiTreeUtil.getChildOfType(this, RSuperClass.class);
  }

  /**
   * The superclass as written: its name (an RStubName), the field names of Struct.new(:a, :b) (a
   * set of strings), or null for none or another expression.
   */
  public Object getSuperClassValue() {
    // With a stub the stored value is returned as is, so the PSI path below must yield the same
    // kinds of values the stub keeps.
    final RClassStub stub = getStub();
    if (stub != null) return stub.getSuperClass();
    final RSuperClass superClass = getPsiSuperClass();
    final RPsiElement value = superClass != null ? PsiTreeUtil.getChildOfType(superClass, RPsiElement.class) : null;
    // A call counts only when its command is exactly Struct.new; any other call gives null.
    if (value instanceof RCall) {
      final RCall call = (RCall)value;
      if (!"Struct.new".equals(call.getCommand())) return null;
      final Set<String> names = new LinkedHashSet<String>();
      // Only symbol arguments are kept: class P < Struct.new(:x, :y) gives the set {x, y} in
      // order, a repeated symbol is kept once, and a call with no symbols gives an empty set.
      for (RPsiElement argument : call.getArguments()) {
        if (argument instanceof RSymbol) names.add(((RSymbol)argument).getValue());
      }
      return names;
    }
    // Any value that is not a call becomes an RStubName: < A::B gives path [A, B], and a missing
    // superclass gives null.
    return value != null ? RNameUtil.createName(value) : null;
  }

  public String getQualifiedName(FileSymbolTree fileSymbolTree) {
    // Without a tree or a symbol for this class it falls back to getFullName.
    final Symbol symbol = fileSymbolTree != null ? fileSymbolTree.getSymbolForContainer(this) : null;
    return symbol != null ? SymbolUtil.getSymbolFullyQualifiedName(symbol) : getFullName();
  }

  /** The classes its superclass link in the symbol tree leads to. */
  @NotNull
  public Set<RClass> resolveSuperClass(FileSymbolTree fileSymbolTree) {
    // The set keeps the order links are met in and drops a class reached through more than one
    // link.
    final Set<RClass> result = new LinkedHashSet<RClass>();
    final Symbol symbol = fileSymbolTree != null ? fileSymbolTree.getSymbolForContainer(this) : null;
    // No tree, or no symbol for this class, gives an empty set.
    if (symbol == null) return result;
    for (Symbol link : symbol.getChildren(fileSymbolTree).getSymbolsOfType(Type.SUPERCLASS)) {
      for (PsiElement declaration : link.getLinkedSymbol().getAllDeclarations(fileSymbolTree)) {
        // Declarations that are not classes are skipped.
        if (declaration instanceof RClass) result.add((RClass)declaration);
      }
    }
    return result;
  }

  /** A class name is a constant name. */
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final RClassName className = getClassName();
    // With no class name there is nothing to rename, and the element is returned unchanged.
    if (className == null) return this;
    // A name that fails the TextUtil.isCID check is refused with an exception, before any change
    // to the tree.
    if (!TextUtil.isCID(name)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", name));
    }
    className.setName(name);
    return this;
  }

  @NotNull
  public List<RField> getFieldsDeclarations() {
    // Passes the stub along with the element to the field collector.
    return RFieldHolderUtil.collectFieldDeclarations(this, getStub());
  }

  @NotNull
  public List<RConstant> getConstantDeclarations() {
    // Passes the stub along with the element to the constant collector.
    return RConstantHolderUtil.collectConstantDeclarations(this, getStub());
  }
}
