// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A document listener told of every change in one method. */
public abstract class DocumentAdapter implements DocumentListener {
  protected abstract void textChanged(DocumentEvent e);

  public void insertUpdate(DocumentEvent e) {
    textChanged(e);
  }

  public void removeUpdate(DocumentEvent e) {
    textChanged(e);
  }

  public void changedUpdate(DocumentEvent e) {
    textChanged(e);
  }
}
