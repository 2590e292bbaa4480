/*
 * Base class for parameter definitions, each working on one value element described by a
 * ParamContext. Subclasses supply raw completion variants, inspection, resolution, rename and bind
 * behaviour. The final getVariants filters those variants against what the value's siblings
 * already contain. Defaults: no variants, an empty inspection result, no resolve target, an
 * unchanged new name on rename, and null on bind.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.descgen.Formatter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public abstract class ParamDef {
  /**
   * Set only from outside through setParent; nothing in this class reads it.
   */
  private ParamDef parent;

  @Nullable
  public final Collection<LookupElement> getVariants(ParamContext context) {
    Collection<? extends LookupElement> allVariants = getAllVariants(context);
    if (allVariants == null) {
      return null;
    }

    Set<String> addedVariantKeys = new HashSet<String>();
    // Collects the text of every other child of the value's parent, using the key text for
    // associations, so variants already written there are dropped.
    for (PsiElement element : context.getValueElement().getParent().getChildren()) {
      if (element == context.getValueElement()) continue;
      addedVariantKeys.add(getKeyText(element));
    }

    List<LookupElement> result = new ArrayList<LookupElement>();
    Set<String> usedVariants = new HashSet<String>();

    for (LookupElement variant : allVariants) {
      // Quotes are stripped so the variant 'a' matches a sibling a. usedVariants then drops later
      // duplicates of the same unquoted text and keeps the first.
      String lookupString = unquote(variant.getLookupString());
      if (addedVariantKeys.contains(lookupString)) continue;
      if (usedVariants.contains(lookupString)) continue;
      // A variant ":name" is also skipped when a sibling's key text is "name".
      if (lookupString.startsWith(":") && addedVariantKeys.contains(lookupString.substring(1))) continue;

      result.add(variant);
      usedVariants.add(lookupString);
    }
    return result;
  }

  @Nullable
  protected Collection<? extends LookupElement> getAllVariants(ParamContext context) {
    return Collections.emptyList();
  }

  @NotNull
  public InspectionResult inspectReference(ParamContext context) {
    // empty by default
    InspectionResult result = InspectionResult.createEmptyResult(context.getValueElement());
    if (result == null) {
      throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ParamDef.inspectReference must not return null");
    }
    return result;
  }

  @Nullable
  public PsiElement resolveReference(ParamContext context) {
    return null;
  }

  public ParamDef getParent() {
    return parent;
  }

  public void setParent(ParamDef parent) {
    this.parent = parent;
  }

  public Map<String,String> getDescription(Formatter formatter) {
    return Collections.emptyMap();
  }

  /**
   * Associations recurse into their key; symbols and string literals use
   * RubyPsiUtil.getElementText; anything else uses its raw source text.
   */
  private static String getKeyText(PsiElement element) {
    String text;
    if (element instanceof RSymbol || element instanceof RStringLiteral) {
      text = RubyPsiUtil.getElementText(element);
    } else if (element instanceof RAssoc) {
      text = getKeyText(((RAssoc)element).getKey());
    } else {
      text = element.getText();
    }
    return text;
  }

  /**
   * Strips one pair of matching outer quotes: 'abc' and "abc" both become abc, while 'abc" stays
   * unchanged.
   */
  private static String unquote(String s) {
    if (s.startsWith("'") && s.endsWith("'")) {
      return s.substring(1, s.length() - 1);
    }
    if (s.startsWith("\"") && s.endsWith("\"")) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }

  /**
   * Symbols are shown by their source text; other elements go through RubyPsiUtil.getElementText.
   */
  public static String getTextPresentationForPsiElement(final @NotNull RPsiElement psiElement) {
    if (psiElement == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ParamDef.getTextPresentationForPsiElement must not be null");
    if (psiElement instanceof RSymbol) {
      return psiElement.getText();
    }
    return RubyPsiUtil.getElementText(psiElement);
  }

  public String handleRename(final ParamContext context, final String newName) {
    return newName;
  }

  @Nullable
  public String handleBindToElement(final ParamContext context, final PsiElement element) {
    return null;
  }
}
