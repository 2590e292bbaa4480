// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

/**
 * Makes popups. A list popup shows as a menu at its point; with no screen its title and items are
 * printed and it closes with no choice, as the host's messages do.
 */
public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  /** Where a popup for the context goes: this host has no caret on screen, so the screen's corner. */
  public RelativePoint guessBestPopupLocation(DataContext context) {
    return new RelativePoint(null, new Point(0, 0));
  }

  public <T> ListPopup createListPopup(final ListPopupStep<T> step) {
    return point -> {
      if (GraphicsEnvironment.isHeadless() || point.getComponent() == null) {
        System.out.println(step.getTitle() + ":");
        for (T value : step.getValues()) System.out.println("  " + step.getTextFor(value));
        return;
      }
      JPopupMenu menu = new JPopupMenu(step.getTitle());
      for (T value : step.getValues()) {
        JMenuItem item = new JMenuItem(step.getTextFor(value));
        item.addActionListener(e -> step.onChosen(value, true));
        menu.add(item);
      }
      menu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
    };
  }
}
