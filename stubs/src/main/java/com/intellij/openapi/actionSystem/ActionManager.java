// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new LinkedHashMap<>();

  public static ActionManager getInstance() {
    return ourInstance;
  }

  public void registerAction(String actionId, AnAction action) {
    myActions.put(actionId, action);
  }

  public AnAction getAction(String actionId) {
    return myActions.get(actionId);
  }

  /** The registered action (no stubs of lazily loaded actions here). */
  public AnAction getActionOrStub(String actionId) {
    return myActions.get(actionId);
  }

  /** The id the action is registered under; null for an unregistered one. */
  public String getId(AnAction action) {
    for (Map.Entry<String, AnAction> entry : myActions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  public void unregisterAction(String actionId) {
    myActions.remove(actionId);
  }

  public String[] getActionIds(String idPrefix) {
    return myActions.keySet().stream().filter(id -> id.startsWith(idPrefix)).toArray(String[]::new);
  }

  public Map<String, AnAction> getActions() {
    return myActions;
  }

  /** A toolbar with one button a child action of the group, named by its text; a child group that is no popup gives its own buttons in its place. */
  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    javax.swing.JPanel panel = new javax.swing.JPanel();
    panel.setLayout(new javax.swing.BoxLayout(panel, horizontal ? javax.swing.BoxLayout.X_AXIS : javax.swing.BoxLayout.Y_AXIS));
    addButtons(panel, place, group);
    return () -> panel;
  }

  private void addButtons(javax.swing.JPanel panel, String place, ActionGroup group) {
    for (AnAction action : group.getChildren(null)) {
      if (action == null) continue;
      if (action instanceof Separator) {
        panel.add(new javax.swing.JToolBar.Separator());
        continue;
      }
      if (action instanceof ActionGroup && !((ActionGroup)action).isPopup()) {
        addButtons(panel, place, (ActionGroup)action);
        continue;
      }
      javax.swing.JButton button = new javax.swing.JButton(action.getTemplateText());
      button.addActionListener(e -> action.actionPerformed(new AnActionEvent(null, id -> null, place, new Presentation(), this, 0)));
      panel.add(button);
    }
  }
}
