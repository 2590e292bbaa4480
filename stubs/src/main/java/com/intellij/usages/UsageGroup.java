// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages;

/** A node of the usage view that gathers usages; groups that are equal gather the same usages. */
public interface UsageGroup {
  String getText();
}
