// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.actionSystem;

import java.util.HashMap;
import java.util.Map;

/** The handlers of the editor actions, by action id, and typing. */
public class EditorActionManager {
  private static final EditorActionManager ourInstance = new EditorActionManager();
  private final TypedAction myTypedAction = new TypedAction();
  private final Map<String, EditorActionHandler> myHandlers = new HashMap<>();

  public static EditorActionManager getInstance() {
    return ourInstance;
  }

  public TypedAction getTypedAction() {
    return myTypedAction;
  }

  public synchronized EditorActionHandler getActionHandler(String actionId) {
    return myHandlers.get(actionId);
  }

  public synchronized EditorActionHandler setActionHandler(String actionId, EditorActionHandler handler) {
    return myHandlers.put(actionId, handler);
  }
}
