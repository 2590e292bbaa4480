// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JComponent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Type-ahead search over a component: typed letters select the next element whose text starts with them. */
public abstract class SpeedSearchBase<Comp extends JComponent> {
  protected final Comp myComponent;
  private String myPrefix = "";

  public SpeedSearchBase(Comp component) {
    myComponent = component;
    component.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (Character.isISOControl(e.getKeyChar())) { myPrefix = ""; return; }
        myPrefix += e.getKeyChar();
        Object[] elements = getAllElements();
        for (int i = 0; i < elements.length; i++) {
          Object o = elements[(Math.max(getSelectedIndex(), 0) + i) % elements.length];
          if (getElementText(o).toLowerCase().startsWith(myPrefix.toLowerCase())) { selectElement(o, myPrefix); return; }
        }
      }
    });
  }

  public Comp getComponent() {
    return myComponent;
  }

  protected abstract int getSelectedIndex();

  protected abstract Object[] getAllElements();

  protected abstract String getElementText(Object element);

  protected abstract void selectElement(Object element, String selectedText);
}
