// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui.popup;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Builds a popup that shows a list and runs a callback when an item is chosen (double click). */
public class PopupChooserBuilder {
  private final JList myList;
  private String myTitle;
  private Runnable myCallback;

  public PopupChooserBuilder(JList list) {
    myList = list;
  }

  public PopupChooserBuilder setTitle(String title) {
    myTitle = title;
    return this;
  }

  public PopupChooserBuilder setMovable(boolean movable) {
    return this;
  }

  public PopupChooserBuilder setItemChoosenCallback(Runnable callback) {
    myCallback = callback;
    return this;
  }

  public JBPopup createPopup() {
    final JPopupMenu menu = new JPopupMenu(myTitle);
    menu.add(new JScrollPane(myList));
    myList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          menu.setVisible(false);
          myCallback.run();
        }
      }
    });
    return point -> menu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
  }
}
