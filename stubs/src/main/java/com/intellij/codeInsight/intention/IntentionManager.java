// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.intention;

import java.util.ArrayList;
import java.util.List;

public class IntentionManager {
  private static final IntentionManager ourInstance = new IntentionManager();
  private final List<IntentionAction> myActions = new ArrayList<>();

  public static IntentionManager getInstance() {
    return ourInstance;
  }

  public void addAction(IntentionAction action) {
    myActions.add(action);
  }

  public IntentionAction[] getIntentionActions() {
    return myActions.toArray(new IntentionAction[0]);
  }

  public void unregisterIntention(IntentionAction action) {
    myActions.remove(action);
  }
}
