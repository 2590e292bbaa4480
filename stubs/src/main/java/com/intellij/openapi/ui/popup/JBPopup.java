// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

/** A popup window. */
public interface JBPopup {
  void show(RelativePoint point);
}
