package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.RAttrFieldUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * The reference of a field name given to an attr call (attr_accessor :name) to the declarations of
 * the instance field @name in the class or module the call is in.
 */
public class AttrFieldReference extends StringOrSymbolReference implements PsiPolyVariantReference {
  public AttrFieldReference(@NotNull RCall call, @NotNull RPsiElement fieldName) {
    super(call, fieldName);
  }

  /** The symbol or string that names the field. */
  public RPsiElement getReferenceContent() {
    return myObject;
  }

  public String getCanonicalText() {
    return getRangeInElement().substring(myRefObject.getText());
  }

  @Nullable
  private RFieldHolder getHolder() {
    return PsiTreeUtil.getParentOfType(myRefObject, RFieldHolder.class);
  }

  @NotNull
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    final RFieldHolder holder = getHolder();
    if (holder == null) return ResolveResult.EMPTY_ARRAY;
    final List<PsiElement> fields = RAttrFieldUtil.resolve(myObject.getFileSymbolTree(), holder, "@" + getCanonicalText(), Context.INSTANCE);
    final ResolveResult[] results = new ResolveResult[fields.size()];
    for (int i = 0; i < results.length; i++) {
      results[i] = new PsiElementResolveResult(fields.get(i));
    }
    return results;
  }

  /** The single declaration, or null when there is none or more than one. */
  @Nullable
  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return rename(myObject, newElementName.startsWith("@") ? newElementName.substring(1) : newElementName);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot bind an attr field to " + element);
  }

  public boolean isReferenceTo(PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      if (result.getElement() == element) return true;
    }
    return false;
  }

  /** The fields of the holder. */
  public Object[] getVariants() {
    final RFieldHolder holder = getHolder();
    return holder == null ? new Object[0] : RAttrFieldUtil.getVariants(myObject.getFileSymbolTree(), holder, Context.INSTANCE);
  }

  /** The resolve inspection reports an ambiguous name itself. */
  public boolean isSoft() {
    return true;
  }
}
