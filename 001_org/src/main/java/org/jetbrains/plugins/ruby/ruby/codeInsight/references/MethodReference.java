package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * The reference of a method name given to a visibility call (private :outer, 'wind') to the method
 * of that name in the class or module the call is in.
 */
public class MethodReference extends StringOrSymbolReference {
  public MethodReference(@NotNull RCall call, @NotNull RPsiElement methodName) {
    super(call, methodName);
  }

  /** The symbol or string that names the method. */
  public RPsiElement getReferenceContent() {
    return myObject;
  }

  public String getCanonicalText() {
    return getRangeInElement().substring(myRefObject.getText());
  }

  private List<RMethod> getMethods() {
    final List<RMethod> methods = new ArrayList<RMethod>();
    final RContainer container = ((RPsiElement)myRefObject).getParentContainer();
    if (container == null) return methods;
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof RMethod) methods.add((RMethod)element);
    }
    return methods;
  }

  /** The last definition of the name in the container, as the last one is the one Ruby keeps. */
  @Nullable
  public PsiElement resolve() {
    final String name = getCanonicalText();
    RMethod result = null;
    for (RMethod method : getMethods()) {
      if (name.equals(method.getName())) result = method;
    }
    return result;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return rename(myObject, newElementName);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof RMethod)) throw new IncorrectOperationException("Not a method: " + element);
    return rename(myObject, ((RMethod)element).getName());
  }

  public boolean isReferenceTo(PsiElement element) {
    return element != null && element == resolve();
  }

  /** The methods of the container, by name. */
  public Object[] getVariants() {
    final List<Object> variants = new ArrayList<Object>();
    for (RMethod method : getMethods()) {
      variants.add(new RubyPsiLookupElement(method.getName(), null, null, method, false, null));
    }
    return variants.toArray();
  }

  /** The resolve inspection reports a name that is not found. */
  public boolean isSoft() {
    return true;
  }
}
