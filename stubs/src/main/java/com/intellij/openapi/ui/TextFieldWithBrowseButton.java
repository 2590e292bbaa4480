// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import java.io.File;

/** A text field with a browse button that picks a path into it. */
public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
  public TextFieldWithBrowseButton() {
    super(new JTextField(), null);
  }

  public JTextField getTextField() {
    return getChildComponent();
  }

  public String getText() {
    return getTextField().getText();
  }

  public void setText(String text) {
    getTextField().setText(text);
  }

  /** The browse button opens a chooser of what the descriptor allows, at the field's path or else the descriptor's root. */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
    addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(getText().isEmpty() && descriptor.getRoot() != null ? descriptor.getRoot().getPath() : getText());
      chooser.setDialogTitle(title);
      chooser.setFileSelectionMode(descriptor.isChooseFolders() ? descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) setText(chooser.getSelectedFile().getPath());
    });
  }
}
