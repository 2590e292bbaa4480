// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** Where an action goes in a group. */
public class Constraints {
  public static final Constraints FIRST = new Constraints();
}
