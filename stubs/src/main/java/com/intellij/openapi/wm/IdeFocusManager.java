// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.Component;

/** Moves the keyboard focus of a project's frame. */
public class IdeFocusManager {
  private static final IdeFocusManager ourInstance = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) {
    return ourInstance;
  }

  public void requestFocus(Component component, boolean forced) {
    component.requestFocus();
  }
}
