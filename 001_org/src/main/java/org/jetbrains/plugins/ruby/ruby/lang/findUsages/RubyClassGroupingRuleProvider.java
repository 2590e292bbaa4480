/*
 * Groups find-usages results under the nearest enclosing Ruby class or module, or otherwise under
 * their file when file grouping is switched on. The provider passes its myGroupFiles flag into
 * each new rule it creates, and the rule reads only that copied flag when it classifies a usage.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.impl.FileStructureGroupRuleProvider;
import com.intellij.usages.impl.rules.FileGroupingRule;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.usages.rules.UsageGroupingRule;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyClassGroupingRuleProvider implements FileStructureGroupRuleProvider {
  /**
   * Defaults to true, so the public constructor enables the file fallback; subclasses can pass
   * false through the protected constructor.
   */
  protected boolean myGroupFiles = true;

  public RubyClassGroupingRuleProvider() {
  }

  protected RubyClassGroupingRuleProvider(boolean groupFiles) {
    myGroupFiles = groupFiles;
  }

  public UsageGroupingRule getUsageGroupingRule(Project project) {
    return new RubyClassGroupingRule(myGroupFiles);
  }

  private static class RubyClassGroupingRule implements UsageGroupingRule {
    private boolean groupFiles;

    public RubyClassGroupingRule(boolean groupFiles) {
      this.groupFiles = groupFiles;
    }

    public UsageGroup groupUsage(Usage usage) {
      // Usages that are not backed by a PSI element get no group from this rule.
      if (!(usage instanceof PsiElementUsage)) return null;
      PsiElement element = ((PsiElementUsage)usage).getElement();
      // The nearest enclosing class or module wins, so a usage inside a nested class is grouped
      // under the inner class.
      PsiElement parent = PsiTreeUtil.getParentOfType(element, new Class[] {RClass.class, RModule.class});
      // The cast assumes that both RClass and RModule are RContainer; a usage outside any class or
      // module falls through to the file check.
      if (parent != null) return new RubyContainerUsageGroup((RContainer)parent);
      if (groupFiles) {
        // A fresh FileGroupingRule is built for every such usage; when groupFiles is false these
        // usages stay ungrouped.
        return new FileGroupingRule(element.getProject()).groupUsage(usage);
      }
      return null;
    }
  }
}
