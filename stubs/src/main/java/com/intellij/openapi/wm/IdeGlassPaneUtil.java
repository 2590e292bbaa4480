// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.AbstractPainter;

import javax.swing.JComponent;

/** Paints over a component on the frame's glass pane; this host has no glass pane, so the painter isn't shown. */
public class IdeGlassPaneUtil {
  public static void installPainter(JComponent target, AbstractPainter painter, Disposable parent) {
  }
}
