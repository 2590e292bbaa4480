package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RStubBasedContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RConstantHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFieldHolderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.List;

/** module A::B ... end */
public class RModuleImpl extends RStubBasedContainerBase<RModuleStub> implements RModule, StubBasedPsiElement<RModuleStub> {
  public RModuleImpl(ASTNode node) {
    super(node);
  }

  public RModuleImpl(final RModuleStub stub) {
    super(stub, (IStubElementType)RubyElementTypes.MODULE);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRModule(this);
    } else {
      super.accept(visitor);
    }
  }

  public RName getModuleName() {
    return PsiTreeUtil.getChildOfType(this, RName.class);
  }

  protected RPsiElement getNameElement() {
    return getModuleName();
  }

  /** A module name is a constant name. */
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final RName moduleName = getModuleName();
    if (moduleName == null) return this;
    if (!TextUtil.isCID(name)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", name));
    }
    moduleName.setName(name);
    return this;
  }

  @NotNull
  public List<RField> getFieldsDeclarations() {
    return RFieldHolderUtil.collectFieldDeclarations(this, getStub());
  }

  @NotNull
  public List<RConstant> getConstantDeclarations() {
    return RConstantHolderUtil.collectConstantDeclarations(this, getStub());
  }
}
