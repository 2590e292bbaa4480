/*
 * Quick fix that creates a file with a chosen name in a fixed directory and opens it in the
 * editor. When a property key is given, the extension last used is stored in the project
 * properties and appended to names that have none, so later fixes propose the same extension. The
 * name is confirmed through an input dialog, which is skipped in unit-test mode.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CreateNamedFileFix implements LocalQuickFix {
  private final String initialName;
  private final PsiDirectory directory;
  private final String propertyKey;
  private final String defaultExtension;

  /**
   * Without a property key, no extension is appended and nothing is remembered.
   */
  public CreateNamedFileFix(String initialName, PsiDirectory directory) {
    this(initialName, directory, null, null);
  }

  public CreateNamedFileFix(String initialName, PsiDirectory directory, String propertyKey, String defaultExtension) {
    this.initialName = initialName;
    this.directory = directory;
    this.propertyKey = propertyKey;
    this.defaultExtension = defaultExtension;
  }

  @NotNull
  public String getName() {
    return "Create View File";
  }

  @NotNull
  public String getFamilyName() {
    return "Create View File";
  }

  public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
    String newName = initialName;
    PropertiesComponent properties = PropertiesComponent.getInstance(project);
    
    // Append default extension as necessary
    if (propertyKey != null && newName.indexOf('.') < 0) {
      String extension = properties.getOrInit(propertyKey, defaultExtension);
      newName = newName + "." + extension;
    }

    String fileName;
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      fileName = newName;
    } else {
      fileName = Messages.showInputDialog(project, "Enter the name of the view file to create:", "Create View",
                                          null, newName, null);
    }
    // A null result means the dialog was cancelled, so nothing is created.
    if (fileName != null) {
      if (propertyKey != null) {
        // Everything after the first dot is remembered: entering show.html.erb stores html.erb,
        // which the next fix appends to its name.
        int index = fileName.indexOf('.');
        if (index >= 0) {
          properties.setValue(propertyKey, fileName.substring(index + 1));
        }
      }
      // Creating and opening the file run inside a write command, which PSI changes require, and
      // form one command named after the fix.
      new WriteCommandAction.Simple(project, "Create View File") {
        protected void run() throws Throwable {
          PsiFile file = directory.createFile(fileName);
          FileEditorManager.getInstance(directory.getProject()).openFile(file.getVirtualFile(), true);
        }
      }.execute();
    }
  }

}
