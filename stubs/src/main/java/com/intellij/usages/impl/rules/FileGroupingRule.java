// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.impl.rules;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.usages.rules.UsageGroupingRule;

/** Groups usages by the file they are in. */
public class FileGroupingRule implements UsageGroupingRule {
  public FileGroupingRule(Project project) {
  }

  public UsageGroup groupUsage(Usage usage) {
    if (!(usage instanceof PsiElementUsage)) return null;
    final PsiFile file = ((PsiElementUsage)usage).getElement().getContainingFile();
    if (file == null) return null;
    final String name = file.getName();
    return new UsageGroup() {
      public String getText() {
        return name;
      }

      public boolean equals(Object o) {
        return o instanceof UsageGroup && getClass() == o.getClass() && name.equals(((UsageGroup)o).getText());
      }

      public int hashCode() {
        return name.hashCode();
      }
    };
  }
}
