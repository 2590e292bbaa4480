// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/** What shows a run: a console or a test view. */
public interface ExecutionConsole extends Disposable {
  JComponent getComponent();
}
