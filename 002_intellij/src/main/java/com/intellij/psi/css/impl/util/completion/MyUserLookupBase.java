package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TextResult;

/**
 * A completion variant for a value typed by the user: shown by its presentation, it inserts a live
 * template of the value (default getDefaultValue()), the fixed getSuffix() and what the subclass adds
 * after them (such as a choice of units).
 */
public abstract class MyUserLookupBase extends LookupElement implements PresentableLookupValue {
  abstract String getDefaultValue();

  abstract String getSuffix();

  abstract void addAdditionalVariablesAfter(Template template);

  public String getLookupString() {
    return getPresentation();
  }

  /** Replaces the inserted presentation by the template, started at its place. */
  public void handleInsert(InsertionContext context) {
    context.getEditor().getDocument().deleteString(context.getStartOffset(), context.getTailOffset());
    context.getEditor().getCaretModel().moveToOffset(context.getStartOffset());
    final TemplateManager manager = TemplateManager.getInstance(context.getProject());
    final Template template = manager.createTemplate("", "");
    final TextResult value = new TextResult(getDefaultValue());
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return value;
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return value;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return null;
      }
    };
    template.addVariable("value", expression, expression, true);
    template.addTextSegment(getSuffix());
    addAdditionalVariablesAfter(template);
    manager.startTemplate(context.getEditor(), template);
  }
}
