package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.xml.util.HtmlUtil;
import org.jetbrains.annotations.Nullable;

/** Looks up property and element descriptors for a place in a stylesheet. */
public final class CssDescriptorsUtil {
  private static final CssElementDescriptorProviderImpl CLASSIC_CSS = new CssElementDescriptorProviderImpl();

  private CssDescriptorsUtil() {
  }

  /** The provider for CSS at the context: the CSS 2.1 table. */
  @Nullable
  public static CssElementDescriptorProvider findDescriptorProvider(PsiElement context) {
    return CLASSIC_CSS;
  }

  @Nullable
  public static CssPropertyDescriptor getPropertyDescriptor(CssDeclaration declaration) {
    return getPropertyDescriptor(declaration.getPropertyName(), declaration);
  }

  @Nullable
  public static CssPropertyDescriptor getPropertyDescriptor(String propertyName, PsiElement context) {
    final CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider == null ? null : provider.getPropertyDescriptor(propertyName, context);
  }

  /** The property name as the descriptor spells it, or as written when it has no descriptor. */
  public static String getCannonicalPropertyName(CssDeclaration declaration) {
    final String name = declaration.getPropertyName();
    final CssPropertyDescriptor descriptor = declaration.getDescriptor();
    return descriptor != null ? descriptor.toCannonicalName(name) : name;
  }

  public static String[] getPropertyNamesAsArray(PsiElement context) {
    return CLASSIC_CSS.getPropertyNames();
  }

  public static String[] getSimpleSelectors(PsiElement context) {
    return HtmlUtil.getHtmlTagNames();
  }

  /** Whether an element name can be matched by a selector: an HTML element name, in any case. */
  public static boolean isPossibleSelector(String elementName, PsiElement context) {
    for (String tag : HtmlUtil.getHtmlTagNames()) {
      if (tag.equalsIgnoreCase(elementName)) return true;
    }
    return false;
  }
}
