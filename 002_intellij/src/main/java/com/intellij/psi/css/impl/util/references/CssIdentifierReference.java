/*
 * Resolves a CSS property name or property value against property descriptors, and supplies
 * completions and error messages for it. Resolution goes through the caching base class into
 * resolveInner, which wraps each element that findDeclarations finds; an empty result means
 * unresolved. A name resolves through its declaration's descriptor, and a value resolves only when
 * that descriptor accepts it. When a descriptor lists no declarations, the enclosing declaration
 * itself is the target.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CssIdentifierReference extends PsiPolyVariantCachingReference implements CssReference {
  private final PsiElement myElement;

  public CssIdentifierReference(final PsiElement element) {
    myElement = element;
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incompleteCode) {
    PsiElement[] psiElements = findDeclarations();
    final ResolveResult[] results = new ResolveResult[psiElements.length];
    for(int i = 0; i < psiElements.length; i++) {
      results[i] = new PsiElementResolveResult(psiElements[i]);
    }
    return results;
  }

  private PsiElement[] findDeclarations() {
    final PsiElement[] empty = PsiElement.EMPTY_ARRAY;

    // When the element is a property name, its parent is the declaration. A known property that
    // lists no declarations resolves to that declaration, and a property without a descriptor
    // resolves to nothing.
    if (CssUtil.isCssDeclaration(myElement)) {
      final CssDeclaration parent = (CssDeclaration)myElement.getParent();
      final CssPropertyDescriptor descriptor = parent.getDescriptor();

      if (descriptor != null) {
        final PsiElement[] emptyResult = descriptor.getDeclarations(parent);
        return emptyResult.length > 0 ? emptyResult : new PsiElement[] { parent };
      }
    }
    else {
      // For a value, the descriptor is looked up from the enclosing declaration. A value the
      // descriptor rejects stays unresolved even though the property is known.
      final CssDeclaration declaration = CssUtil.getDeclaration(myElement);

      if (declaration != null) {
        final CssPropertyDescriptor descriptor = CssDescriptorsUtil.getPropertyDescriptor(declaration);

        if (descriptor != null && descriptor.isValidValue(myElement)) {
          final PsiElement[] emptyResult = descriptor.getDeclarations(declaration);
          return emptyResult.length > 0 ? emptyResult : new PsiElement[] { declaration };
        }
      }
    }
    return empty;
  }

  public boolean isNonStandardPropertyReference() {
    final CssDeclaration declaration = CssUtil.getDeclaration(myElement);

    if (declaration == null) {
      return false;
    }
    // Prefixed names count as nonstandard: "-webkit-transition" and "_zoom" do, "color" does not,
    // and an empty name does not thanks to the length check.
    String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(declaration);
    return isNonstandardPropertyName(propertyName);
  }

  private static boolean isNonstandardPropertyName(final String propertyName) {
    return propertyName.length() > 0 && (propertyName.charAt(0) == '_' || propertyName.charAt(0) == '-');
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return new TextRange(0,myElement.getTextLength());
  }

  public String getCanonicalText() {
    return myElement.getText();
  }

  public PsiElement handleElementRename(final String newElementName)
    throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull final PsiElement element)
    throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    // Compares by identity against every resolve target, so matching any one of several
    // declarations counts.
    final ResolveResult[] results = multiResolve(false);

    for (ResolveResult result : results) {
      if (result.getElement() == element) {
        return true;
      }
    }
    return false;
  }

  public Object[] getVariants() {
    // Property names complete to all known property names. Values complete to whatever the
    // declaration's own descriptor offers, or to nothing when the element lies outside a
    // declaration or has no descriptor.
    if (CssUtil.isCssDeclaration(myElement)) {
      return CssDescriptorsUtil.getPropertyNamesAsArray(myElement);
    }

    final CssDeclaration declaration = CssUtil.getDeclaration(myElement);
    final CssPropertyDescriptor descriptor = declaration != null ? declaration.getDescriptor() : null;

    return descriptor == null ? ArrayUtil.EMPTY_STRING_ARRAY : descriptor.getVariants(myElement);
  }

  public boolean isSoft() {
    return false;
  }

  public String getUnresolvedMessage() {
    // Picks one of four messages: prefixed properties get vendor-specific wording and others get
    // the plain invalid wording, each split by whether the element is the property name or its
    // value.
    if (isNonStandardPropertyReference()) {
      return CssUtil.isCssDeclaration(myElement) ?
             CssBundle.message("unknown.vendor.specific.css.property.name.message"):
             CssBundle.message("unknown.vendor.specific.css.property.value.message");
    }
    return CssUtil.isCssDeclaration(myElement) ?
           CssBundle.message("invalid.css.property.name.message"):
           CssBundle.message("invalid.css.property.value.message");
  }
}
