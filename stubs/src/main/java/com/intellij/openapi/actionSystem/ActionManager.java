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

  public void unregisterAction(String actionId) {
    myActions.remove(actionId);
  }

  public String[] getActionIds(String idPrefix) {
    return myActions.keySet().stream().filter(id -> id.startsWith(idPrefix)).toArray(String[]::new);
  }

  public Map<String, AnAction> getActions() {
    return myActions;
  }
}
