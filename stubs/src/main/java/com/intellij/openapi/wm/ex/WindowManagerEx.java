// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The IDE windows: this host has no main frame, so a 1024x768 panel stands for a project's frame. */
public class WindowManagerEx {
  private static final WindowManagerEx ourInstance = new WindowManagerEx();

  public static WindowManagerEx getInstanceEx() {
    return ourInstance;
  }

  public JComponent getFrame(Project project) {
    JPanel frame = new JPanel();
    frame.setSize(1024, 768);
    return frame;
  }
}
