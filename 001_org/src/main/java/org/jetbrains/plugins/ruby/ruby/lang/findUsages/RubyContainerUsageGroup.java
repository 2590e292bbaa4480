/*
 * Equality rests on the identity of the wrapped container, so groups made separately for the same
 * container object merge into one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.usages.UsageGroup;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/** The usages inside one Ruby class or module, shown under its full name. */
public class RubyContainerUsageGroup implements UsageGroup {
  private final RContainer myContainer;

  public RubyContainerUsageGroup(RContainer container) {
    myContainer = container;
  }

  public String getText() {
    return myContainer.getFullName();
  }

  public boolean equals(Object o) {
    return o instanceof RubyContainerUsageGroup && ((RubyContainerUsageGroup)o).myContainer == myContainer;
  }

  public int hashCode() {
    // Identity hash to agree with equals, which compares containers with ==; two distinct
    // container objects with the same name stay separate groups.
    return System.identityHashCode(myContainer);
  }
}
