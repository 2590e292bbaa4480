/*
 * Maps each CSS composite type to its PSI class, so a parsed node is also its own PSI element.
 * CssElementType's Composite and Lazy types call createComposite, and
 * CssElementImpl.createEmptyCopy uses it for copies. Tokens become CssTokenImpl leaves that
 * present themselves as XmlToken.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

/** Makes the tree nodes of the CSS types: a PSI class for each composite, CssTokenImpl for the tokens. */
public final class CssTreeElementFactory {
  /**
   * Not instantiable; every member is static or nested.
   */
  private CssTreeElementFactory() {
  }

  static CompositeElement createComposite(IElementType type) {
    // The lazy types get a null buffer, which CssLazyElementImpl does not keep; their children
    // come from parsing.
    if (type == CssElementTypes.CSS_STYLESHEET) return new CssStylesheetImpl(null);
    if (type == CssElementTypes.CSS_DECLARATION_BLOCK) return new CssBlockImpl(null);
    if (type == CssElementTypes.CSS_RULESET_LIST) return new CssRulesetListImpl();
    if (type == CssElementTypes.CSS_RULESET) return new CssRulesetImpl();
    if (type == CssElementTypes.CSS_SELECTOR_LIST) return new CssSelectorListImpl();
    if (type == CssElementTypes.CSS_SELECTOR) return new CssSelectorImpl();
    if (type == CssElementTypes.CSS_SIMPLE_SELECTOR) return new CssSimpleSelectorImpl();
    if (type == CssElementTypes.CSS_SELECTOR_SUFFIX_LIST) return new CssSelectorSuffixListImpl();
    if (type == CssElementTypes.CSS_CLASS) return new CssClassImpl();
    if (type == CssElementTypes.CSS_ID_SELECTOR) return new CssIdSelectorImpl();
    if (type == CssElementTypes.CSS_ATTRIBUTE) return new CssAttributeImpl();
    // Both pseudo types share one class, which keeps the exact type it was given.
    if (type == CssElementTypes.CSS_PSEUDO_CLASS || type == CssElementTypes.CSS_PSEUDO_ELEMENT) return new CssPseudoClassImpl(type);
    if (type == CssElementTypes.CSS_DECLARATION) return new CssDeclarationImpl();
    if (type == CssElementTypes.CSS_TERM_LIST) return new CssTermListImpl();
    if (type == CssElementTypes.CSS_TERM) return new CssTermImpl();
    if (type == CssElementTypes.CSS_STRING) return new CssStringImpl();
    if (type == CssElementTypes.CSS_URI) return new CssUriImpl();
    if (type == CssElementTypes.CSS_IMPORT) return new CssImportImpl();
    if (type == CssElementTypes.CSS_IMPORT_LIST) return new CssImportListImpl();
    // Every type without a case here falls back to the generic CssElementImpl, which has no
    // specific accessors.
    return new CssElementImpl(type);
  }

  /** A CSS token; an XmlToken so that CSS inside markup is walked like the markup's own tokens. */
  public static class CssTokenImpl extends LeafPsiElement implements XmlToken {
    CssTokenImpl(IElementType type, CharSequence text) {
      super(type, text);
    }

    public IElementType getTokenType() {
      return getElementType();
    }

    /**
     * A leaf has nothing below it, so the processor sees only this token, and its result tells the
     * walk whether to go on.
     */
    public boolean processElements(PsiElementProcessor processor, PsiElement place) {
      return processor.execute(this);
    }

    /**
     * References come from providers registered for XmlToken, the same ones markup tokens get.
     */
    public PsiReference[] getReferences() {
      return ReferenceProvidersRegistry.getReferencesFromProviders(this, XmlToken.class);
    }

    /**
     * The copy is a new leaf with the same type and characters, outside any tree.
     */
    public ASTNode copyElement() {
      return new CssTokenImpl(getElementType(), getChars());
    }

    /**
     * Markup visitors see this leaf as an XML token, and other visitors see a plain element.
     */
    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlToken(this);
      else visitor.visitElement(this);
    }
  }
}
