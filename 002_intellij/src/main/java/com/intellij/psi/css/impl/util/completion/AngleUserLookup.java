/*
 * Supplies an angle completion item whose template gets an extra "suffixes" variable: its value
 * defaults to getDefaultSuffix() and its choices come from getSuffices(). Subclasses change the
 * unit set and label by overriding those two methods and getPresentation(). The lookup elements
 * are built once per instance and then reused.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.psi.css.CssBundle;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public class AngleUserLookup extends MyUserLookupBase {
  @NonNls private static final String[] ANGLE_SUFFIXES = new String[]{"deg", "grad", "rad"};
  @NonNls private static final String DEFAULT_SUFFIX = "deg";

  /**
   * Built lazily from getSuffices() on the first lookup request and reused after that; it stays
   * null until then.
   */
  private LookupElement[] myItems;

  String getDefaultValue() {
    return "";
  }

  String getSuffix() { return ""; }
  String getDefaultSuffix() { return DEFAULT_SUFFIX; }

  /**
   * Uses the same expression as value and default, with always-stop set, so the user can tab to
   * the unit and pick one from the list. The result is fixed to the default suffix ("deg" here),
   * and the quick result is null.
   */
  void addAdditionalVariablesAfter(final Template template) {
    TextResult textResult = new TextResult(getDefaultSuffix());
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return textResult;
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return null;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return getLookupItems();
      }
    };
    template.addVariable("suffixes", expression, expression, true);
  }

  String[] getSuffices() {
    return ANGLE_SUFFIXES;
  }

  private LookupElement[] getLookupItems() {
    if (myItems == null) {
      List<LookupElement> result = new ArrayList<LookupElement>();

      for (String anAData : getSuffices()) {
        result.add(LookupElementBuilder.create(anAData));
      }

      myItems = result.toArray(new LookupElement[result.size()]);
    }
    return myItems;
  }


  public String getPresentation() {
    return CssBundle.message("angle.in.lookup");
  }

  /**
   * Equality depends only on type: any AngleUserLookup, subclasses included, matches. hashCode
   * uses the class hash so the two stay consistent.
   */
  @Override
  public boolean equals(final Object obj) {
    return obj instanceof AngleUserLookup;
  }

  @Override
  public int hashCode() {
    return AngleUserLookup.class.hashCode();
  }
}
