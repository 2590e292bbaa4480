// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.impl.rules;

/** A kind of usage, the group find usages shows it under. */
public class UsageType {
  private final String myName;

  public UsageType(String name) {
    myName = name;
  }

  public String toString() {
    return myName;
  }
}
