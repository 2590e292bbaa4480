package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RPsiPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A qualified reference (a.b, A::B, a + b): the name is looked up among the members of the
 * receiver's type (the ref object).
 */
public class RQualifiedReference extends RPsiPolyVariantReferenceBase {
  protected final RPsiElement myRefObject;
  protected final PsiElement myNameElement;
  protected final String myName;

  public RQualifiedReference(@NotNull RPsiElement refObject, @Nullable RPsiElement qualifier, @NotNull PsiElement nameElement) {
    this(refObject, qualifier, nameElement, nameElement.getText());
  }

  public RQualifiedReference(RPsiElement refObject, RPsiElement qualifier, PsiElement nameElement, String name) {
    super(refObject.getProject(), qualifier != null ? qualifier : (RPsiElement)nameElement.getParent(), refObject);
    myRefObject = refObject;
    myNameElement = nameElement;
    myName = name;
  }

  public RPsiElement getRefObject() {
    return myRefObject;
  }

  public PsiElement getRefValue() {
    return myNameElement;
  }

  @NotNull
  public RType getRefObjectType(@Nullable FileSymbolTree fileSymbolTree) {
    return myRefObject instanceof RExpression ? ((RExpression)myRefObject).getType(fileSymbolTree) : REmptyType.INSTANCE;
  }

  /** After "a.": the members of the receiver's type that start with what is typed before the caret. */
  @Override
  protected Collection<LookupElement> getCompletionVariants(FileSymbolTree fileSymbols, SymbolFilter symbolFilter, Context ctx) {
    final int caret = myName == null ? -1 : myName.indexOf(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
    final String prefix = myName == null ? "" : caret < 0 ? myName : myName.substring(0, caret);
    return ReferenceCompletionUtil.getTypeCompletionItems(fileSymbols, getRefObjectType(fileSymbols), prefix, symbolFilter);
  }

  @Override
  public String getCanonicalText() {
    return myName;
  }

  @Override
  @NotNull
  public SymbolResolveResult resolveToSymbol(@Nullable FileSymbolTree fileSymbolTree) {
    final Symbol member = myName == null ? null : getRefObjectType(fileSymbolTree).getMemberForName(myName);
    return member != null ? SymbolResolveResult.create(member) : SymbolResolveResult.EMPTY_RESULT;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    if (myNameElement instanceof PsiNamedElement) {
      return ((PsiNamedElement)myNameElement).setName(newElementName);
    }
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return element instanceof PsiNamedElement ? handleElementRename(((PsiNamedElement)element).getName()) : null;
  }
}
