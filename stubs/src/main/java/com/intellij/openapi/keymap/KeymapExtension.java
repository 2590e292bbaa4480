// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

/** Adds a group of actions to the keymap settings. */
public interface KeymapExtension {
  KeymapGroup createGroup(Condition<AnAction> filter, Project project);
}
