// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

/** An editable list of folder paths with Add and Remove buttons; edits a working copy until apply. */
public class PathsChooserComponent {
  public interface PathProcessor {
    boolean addPath(List<String> paths, String newPath);

    boolean removePath(List<String> paths, String removePath);
  }

  private final List<String> myPaths;
  private final List<String> myWorkingPaths = new ArrayList<>();
  private final DefaultListModel<String> myModel = new DefaultListModel<>();
  private final JPanel myContentPane = new JPanel(new BorderLayout());

  public PathsChooserComponent(List<String> paths, PathProcessor processor) {
    myPaths = paths;
    JList<String> list = new JList<>(myModel);
    JButton add = new JButton("Add...");
    JButton remove = new JButton("Remove");
    add.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(myContentPane) == JFileChooser.APPROVE_OPTION && processor.addPath(myWorkingPaths, chooser.getSelectedFile().getPath())) update();
    });
    remove.addActionListener(e -> {
      if (list.getSelectedValue() != null && processor.removePath(myWorkingPaths, list.getSelectedValue())) update();
    });
    JPanel buttons = new JPanel(new GridLayout(2, 1));
    buttons.add(add);
    buttons.add(remove);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    myContentPane.add(new JScrollPane(list), BorderLayout.CENTER);
    myContentPane.add(east, BorderLayout.EAST);
    reset();
  }

  public JComponent getContentPane() {
    return myContentPane;
  }

  public List<String> getValues() {
    return myWorkingPaths;
  }

  public boolean isModified() {
    return !myWorkingPaths.equals(myPaths);
  }

  public void apply() {
    myPaths.clear();
    myPaths.addAll(myWorkingPaths);
  }

  public void reset() {
    myWorkingPaths.clear();
    myWorkingPaths.addAll(myPaths);
    update();
  }

  private void update() {
    myModel.clear();
    myWorkingPaths.forEach(myModel::addElement);
  }
}
