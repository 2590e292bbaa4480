package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A call: its command (the first child) and its arguments; the call type comes from the command. */
public class RCallImpl extends RStubBasedPsiElementBase<RCallStub> implements RCall, StubBasedPsiElement<RCallStub> {
  public RCallImpl(ASTNode node) {
    super(node);
  }

  public RCallImpl(RCallStub stub) {
    super(stub, (IStubElementType)RubyElementTypes.CALL);
  }

  /** As for the other Ruby PSI (RPsiElementBase): the element's source text. */
  @NotNull
  public String getName() {
    return getText();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRCall(this);
    } else {
      super.accept(visitor);
    }
  }

  public PsiElement getPsiCommand() {
    return getFirstChild();
  }

  public String getCommand() {
    return RCallBaseUtil.getCommand(getNode());
  }

  @Nullable
  public RListOfExpressions getCallArguments() {
    return PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
  }

  public List<RPsiElement> getArguments() {
    RListOfExpressions arguments = getCallArguments();
    return arguments == null ? Collections.<RPsiElement>emptyList() : arguments.getElements();
  }

  public PsiElement getPossiblePsiCommand() {
    return getPsiCommand();
  }

  public String getPossibleCommand() {
    return getCommand();
  }

  public boolean isCall() {
    return true;
  }

  public RubyCallType getCallType() {
    RCallStub stub = getStub();
    return stub != null ? stub.getCallType() : RCallBaseUtil.getCallType(getNode());
  }

  /** Its own references and those its call type makes for its arguments (a translate call's key), as searches reach them. */
  @Override
  public com.intellij.psi.PsiReference[] getReferences() {
    final List<com.intellij.psi.PsiReference> references = new ArrayList<com.intellij.psi.PsiReference>(java.util.Arrays.asList(super.getReferences()));
    references.addAll(getCallType().createReferences(this, getArguments()));
    return references.toArray(new com.intellij.psi.PsiReference[references.size()]);
  }

  public List<? extends RQualifiedName> getCallArgumentsAsNames() {
    RCallStub stub = getStub();
    if (stub != null) return stub.getArgumentsAsNames();
    List<RQualifiedName> names = new ArrayList<RQualifiedName>();
    for (RPsiElement argument : getArguments()) {
      names.add(RNameUtil.createName(argument));
    }
    return names;
  }

  public List<String> getEvaluatedCallArguments() {
    RCallStub stub = getStub();
    if (stub != null) return stub.getEvaluatedArguments();
    RubyCallType type = getCallType();
    List<String> evaluated = new ArrayList<String>();
    for (RPsiElement argument : getArguments()) {
      String arg = type.evaluateArgument(argument);
      if (arg != null) evaluated.add(arg);
    }
    return evaluated;
  }

  public PsiElement getCallElement() {
    return this;
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fileSymbolTree) {
    for (RubyTypeProvider typeProvider : Extensions.getExtensions(RubyTypeProvider.EP_NAME)) {
      RType type = typeProvider.createTypeByRExpression(fileSymbolTree, this);
      if (type != null) return type;
    }
    // else the type of its command, as the same call without arguments has: K.new(1) is a K
    final PsiElement command = getPsiCommand();
    return command instanceof RExpression ? ((RExpression)command).getType(fileSymbolTree) : REmptyType.INSTANCE;
  }
}
