/*
 * Holds the outcome of a successful match: one or more candidate param defs for the target, plus
 * the parameter context of the element where the match happened. The first alternative is the
 * primary one. A flag marks results whose next sibling expression in a sequence may also apply,
 * and ParamDefSeq reads it to gather more alternatives.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.UnboundParamDef;

public class MatchResult {
  private final List<ParamDef> alternatives;
  private ParamContext context;

  /**
   * Set by ParamDefRepeat once it has matched more times than its minimum, meaning the same
   * element could equally start the following sequence item.
   */
  private boolean nextSiblingAlternative;

  public MatchResult(@NotNull ParamDef def, ParamContext context) {
    alternatives = new ArrayList<ParamDef>();
    alternatives.add(def);
    this.context = context;
  }

  public ParamDef getParamDef() {
    // Primary alternative; it is the def given to the constructor unless a lone placeholder was
    // later replaced.
    return alternatives.get(0);
  }

  public ParamContext getContext() {
    return context;
  }

  public List<ParamDef> getAlternatives() {
    return alternatives;
  }

  public void addAlternatives(List<ParamDef> other, ParamContext context) {
    // a lone unbound placeholder is replaced by the real alternatives
    if (alternatives.size() == 1 && alternatives.get(0) instanceof UnboundParamDef) {
      alternatives.clear();
      // The placeholder's context is dropped together with it, so the result points where the real
      // alternatives matched.
      this.context = context;
    }
    alternatives.addAll(other);
  }

  void nextSiblingIsAlternative() {
    nextSiblingAlternative = true;
  }

  boolean isNextSiblingAlternative() {
    return nextSiblingAlternative;
  }

  @Override
  public String toString() {
    return "MatchResult[" + StringUtil.join(alternatives, new Function<ParamDef, String>() {
      public String fun(ParamDef paramDef) {
        return paramDef.toString();
      }
    }, "|") + "]";
  }
}
