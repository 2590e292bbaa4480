// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

/** A component that brings its own toolbar actions. */
public interface ComponentWithActions {
  ActionGroup getToolbarActions();

  JComponent getSearchComponent();

  String getToolbarPlace();

  JComponent getToolbarContextComponent();

  JComponent getComponent();

  boolean isContentBuiltIn();
}
