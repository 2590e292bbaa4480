// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.openapi.util.Pair;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.util.ArrayList;
import java.util.List;

/** A list of items, each with a check box; edits a working copy of the (item, checked) pairs until apply. */
public class OptionalChooserComponent {
  private final List<Pair<String, Boolean>> myItems;
  private final ArrayList<Pair<String, Boolean>> myWorkingItems = new ArrayList<>();
  private final JPanel myBoxes = new JPanel();
  private final JScrollPane myContentPane = new JScrollPane(myBoxes);

  public OptionalChooserComponent(List<Pair<String, Boolean>> items) {
    myItems = items;
    myBoxes.setLayout(new BoxLayout(myBoxes, BoxLayout.Y_AXIS));
    reset();
  }

  public JCheckBox createCheckBox(String path, boolean checked) {
    return new JCheckBox(path, checked);
  }

  public JComponent getContentPane() {
    return myContentPane;
  }

  public ArrayList<Pair<String, Boolean>> getValue() {
    return myWorkingItems;
  }

  /** Rebuilds the check boxes from the working copy. */
  public void update() {
    myBoxes.removeAll();
    for (int i = 0; i < myWorkingItems.size(); i++) {
      final int index = i;
      final String item = myWorkingItems.get(i).getFirst();
      JCheckBox box = createCheckBox(item, myWorkingItems.get(i).getSecond());
      box.addItemListener(e -> myWorkingItems.set(index, Pair.create(item, box.isSelected())));
      myBoxes.add(box);
    }
    myBoxes.revalidate();
    myBoxes.repaint();
  }

  public boolean isModified() {
    return !myWorkingItems.equals(myItems);
  }

  public void apply() {
    myItems.clear();
    myItems.addAll(myWorkingItems);
  }

  public void reset() {
    myWorkingItems.clear();
    myWorkingItems.addAll(myItems);
    update();
  }
}
