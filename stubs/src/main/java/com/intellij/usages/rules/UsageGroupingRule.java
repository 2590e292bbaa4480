// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;

/** Puts a usage in a group, or in none (null). */
public interface UsageGroupingRule {
  UsageGroup groupUsage(Usage usage);
}
