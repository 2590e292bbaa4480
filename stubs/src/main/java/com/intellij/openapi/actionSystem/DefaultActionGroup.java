// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

/** A group of actions, in the order they were added. */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<>();

  public void add(AnAction action) {
    myActions.add(action);
  }

  /** Constraints.FIRST puts the action before the others. */
  public void add(AnAction action, Constraints constraints) {
    myActions.add(constraints == Constraints.FIRST ? 0 : myActions.size(), action);
  }

  public void addSeparator() {
    add(Separator.getInstance());
  }

  public AnAction[] getChildActionsOrStubs() {
    return myActions.toArray(new AnAction[0]);
  }

  public AnAction[] getChildren(AnActionEvent e) {
    return getChildActionsOrStubs();
  }
}
