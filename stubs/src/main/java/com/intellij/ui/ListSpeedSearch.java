// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.util.Function;

import javax.swing.JList;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the list selects the first item whose text (by the given function) starts with what was typed. */
public class ListSpeedSearch {
  private final StringBuilder myTyped = new StringBuilder();

  public ListSpeedSearch(JList list, Function<Object, String> toString) {
    list.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        myTyped.append(e.getKeyChar());
        for (int i = 0; i < list.getModel().getSize(); i++) {
          if (toString.fun(list.getModel().getElementAt(i)).startsWith(myTyped.toString())) {
            list.setSelectedIndex(i);
            return;
          }
        }
        myTyped.setLength(0);
      }
    });
  }
}
