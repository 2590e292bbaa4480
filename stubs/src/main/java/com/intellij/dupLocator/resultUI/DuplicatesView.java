// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/** Shows two occurrences of a duplicate side by side. */
public interface DuplicatesView extends Disposable {
  JComponent getComponent();

  void setContent(CodeNode left, CodeNode right);
}
