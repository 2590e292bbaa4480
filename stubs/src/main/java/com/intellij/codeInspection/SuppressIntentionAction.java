// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

/** An action that suppresses an inspection's problems at a place. */
public abstract class SuppressIntentionAction {
  public abstract String getText();
}
