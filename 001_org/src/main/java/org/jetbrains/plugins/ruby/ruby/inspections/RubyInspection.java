package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.suppress.RubySuppressionUtil;

/**
 * Base of the Ruby inspections: they are listed in one group, and a "# noinspection ShortName"
 * comment above a statement, method, class or module suppresses them there.
 */
public abstract class RubyInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public String getGroupDisplayName() {
    return RBundle.message("inspection.group.ruby");
  }

  @Override
  public boolean isSuppressedFor(PsiElement element) {
    return RubySuppressionUtil.isSuppressedFor(element, getShortName());
  }

  @Override
  public SuppressIntentionAction[] getSuppressActions(PsiElement element) {
    return RubySuppressionUtil.getDefaultSuppressActions(element, getShortName());
  }
}
