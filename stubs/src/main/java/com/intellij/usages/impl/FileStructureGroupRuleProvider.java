// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.impl;

import com.intellij.openapi.project.Project;
import com.intellij.usages.rules.UsageGroupingRule;

/** Gives a rule that groups usages by where they stand in their file (extension point fileStructureGroupRuleProvider). */
public interface FileStructureGroupRuleProvider {
  UsageGroupingRule getUsageGroupingRule(Project project);
}
