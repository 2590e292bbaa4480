// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** The outcome of an action that may finish later. */
public class ActionCallback {
  /** One that is done already. */
  public static class Done extends ActionCallback {
  }
}
