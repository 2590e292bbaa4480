// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Asks for the new name of an element; OK runs doAction(). With no screen it asks on the console
 * instead: the name is read from standard input, and no name cancels.
 */
public abstract class RenameDialog extends DialogWrapper {
  protected final Project myProject;
  private final JTextField myNameField;
  private final String myOldName;

  public RenameDialog(Project project, PsiElement psiElement, PsiElement nameSuggestionContext, Editor editor) {
    super(project, true);
    myProject = project;
    myOldName = psiElement.getText();
    myNameField = new JTextField(myOldName, 30);
    setTitle("Rename");
    init();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel("Rename '" + myOldName + "' to:"), BorderLayout.NORTH);
    panel.add(myNameField, BorderLayout.CENTER);
    return panel;
  }

  public void show() {
    if (!GraphicsEnvironment.isHeadless()) {
      super.show();
      return;
    }
    System.out.println("Rename '" + myOldName + "' to:");
    String name = null;
    try {
      name = new BufferedReader(new InputStreamReader(System.in)).readLine();
    }
    catch (IOException ignored) {
    }
    if (name == null || name.trim().isEmpty()) {
      doCancelAction();
      return;
    }
    myNameField.setText(name);
    doOKAction();
  }

  protected void doOKAction() {
    doAction();
  }

  protected abstract void doAction();

  public Project getProject() {
    return myProject;
  }

  public String getNewName() {
    return myNameField.getText().trim();
  }

  public boolean isSearchInComments() {
    return false;
  }

  public boolean isSearchInNonJavaFiles() {
    return false;
  }

  public boolean isPreviewUsages() {
    return false;
  }
}
