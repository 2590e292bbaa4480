// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The context menu of a component: the group's actions, each enabled as its update leaves it. */
public class PopupHandler {
  public static void installUnknownPopupHandler(final JComponent component, final ActionGroup group, final ActionManager actionManager) {
    component.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) show(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) show(e);
      }

      private void show(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        for (final AnAction action : group.getChildren(null)) {
          if (action == null) continue;
          if (action instanceof Separator) {
            menu.addSeparator();
            continue;
          }
          final AnActionEvent event = new AnActionEvent(e, DataManager.getInstance().getDataContext(component), "popup", new Presentation(), actionManager, 0);
          action.update(event);
          JMenuItem item = menu.add(action.getTemplateText());
          item.setEnabled(event.getPresentation().isEnabled());
          item.addActionListener(a -> action.actionPerformed(event));
        }
        menu.show(component, e.getX(), e.getY());
      }
    });
  }
}
