// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

/** An icon in the editor's gutter, with a tooltip and an action run when it is clicked. */
public abstract class GutterIconRenderer {
  public abstract Icon getIcon();

  public AnAction getClickAction() {
    return null;
  }

  public String getTooltipText() {
    return null;
  }

  public enum Alignment { LEFT, RIGHT, CENTER }
}
