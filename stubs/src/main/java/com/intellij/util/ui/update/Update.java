// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui.update;

/** A task for a MergingUpdateQueue; tasks with equal identities merge into one run. */
public abstract class Update implements Runnable {
  private final Object identity;

  public Update(Object identity) {
    this.identity = identity;
  }

  public Object getIdentity() {
    return identity;
  }

  /** Whether this update does the other's work too, so the other need not run. */
  public boolean canEat(Update update) {
    return false;
  }
}
