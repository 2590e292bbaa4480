// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A list of check boxes (the model holds JCheckBox items); a click toggles the box and tells the listener. */
public class CheckBoxList extends JList {
  public CheckBoxList(ListModel model, CheckBoxListListener listener) {
    super(model);
    setCellRenderer((list, value, index, selected, focus) -> {
      JCheckBox box = (JCheckBox)value;
      box.setForeground(getForeground(selected, box));
      box.setFont(getFont(box));
      return box;
    });
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index < 0) return;
        JCheckBox box = (JCheckBox)getModel().getElementAt(index);
        box.setSelected(!box.isSelected());
        listener.checkBoxSelectionChanged(index, box.isSelected());
        repaint();
      }
    });
  }

  protected Color getForeground(boolean selected, JCheckBox box) {
    return selected ? getSelectionForeground() : getForeground();
  }

  protected Font getFont(JCheckBox box) {
    return getFont();
  }
}
