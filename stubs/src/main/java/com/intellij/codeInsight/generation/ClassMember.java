// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.generation;

/** A member offered in a choose-members dialog (override, implement). */
public interface ClassMember {
  String getText();
}
