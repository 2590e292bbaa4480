// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usageView.impl;

import com.intellij.ide.DataManager;
import com.intellij.pom.Navigatable;

import javax.swing.JComponent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in a component shows the source of what is selected in it (its "Navigatable" data). */
public class SelectInEditorHandler {
  public static void installKeyListener(final JComponent component) {
    component.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        Object navigatable = DataManager.getInstance().getDataContext(component).getData("Navigatable");
        if (e.getKeyCode() == KeyEvent.VK_ENTER && navigatable instanceof Navigatable) ((Navigatable)navigatable).navigate(false);
      }
    });
  }
}
