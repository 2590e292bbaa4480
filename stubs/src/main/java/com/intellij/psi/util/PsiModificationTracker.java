// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

import com.intellij.openapi.util.ModificationTracker;

/** Counts the changes to a project's PSI. */
public class PsiModificationTracker implements ModificationTracker {
  private long myCount;

  public void incCounter() {
    myCount++;
  }

  public long getModificationCount() {
    return myCount;
  }

  public long getOutOfCodeBlockModificationCount() {
    return myCount;
  }
}
