package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * A method named by a symbol or string argument, as :outer in private :outer: it resolves to the
 * method of that name in the call's class or module (or its ancestors).
 */
public class MethodReference extends StringOrSymbolReference {
  private final RCall myCall;

  public MethodReference(@NotNull RCall call, @NotNull RPsiElement argument) {
    super(call, argument);
    myCall = call;
  }

  /** The symbol or string that names the method. */
  public RPsiElement getReferenceContent() {
    return myObject;
  }

  public String getCanonicalText() {
    return getRangeInElement().substring(myCall.getText());
  }

  @Nullable
  public PsiElement resolve() {
    final FileSymbolTree tree = myCall.getFileSymbolTree();
    if (tree == null) return null;
    final Symbol scope = SymbolUtil.getScopeContext(tree, myCall);
    if (scope == null) return null;
    final Symbol method = SymbolCoreUtil.findSymbolInHierarchy(tree, scope, getCanonicalText(), Types.METHODS, Context.INSTANCE_PRIVATE);
    return method == null ? null : method.getLastDeclaration(tree);
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return rename(myObject, newElementName);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("A method name is not rebound: " + myObject.getText());
  }

  public boolean isReferenceTo(PsiElement element) {
    return element != null && element == resolve();
  }

  public Object[] getVariants() {
    return new Object[0];
  }

  public boolean isSoft() {
    return false;
  }
}
