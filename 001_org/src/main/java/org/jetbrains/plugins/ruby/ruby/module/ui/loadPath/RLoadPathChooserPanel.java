/*
 * Wraps the platform's path chooser for load path folders and adds a rule that the same folder
 * cannot be listed twice. The panel's modified state, apply and reset all pass straight to the
 * chooser.
 */
package org.jetbrains.plugins.ruby.ruby.module.ui.loadPath;

import com.intellij.openapi.ui.Messages;
import com.intellij.ui.PathsChooserComponent;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.RBundle;

/** The folders of a module's Ruby load path, to add and remove; apply writes them into the list it was given. */
public class RLoadPathChooserPanel {
  private final PathsChooserComponent chooser;

  public RLoadPathChooserPanel(List<String> loadPaths) {
    chooser = new PathsChooserComponent(loadPaths, new PathsChooserComponent.PathProcessor() {
      public boolean addPath(List<String> paths, String newPath) {
        // Paths are compared as exact strings; on a match an error dialog appears and false is
        // returned, leaving the list unchanged.
        if (paths.contains(newPath)) {
          Messages.showErrorDialog(chooser.getContentPane(), RBundle.message("module.settings.directory.is.already.included"),
                                   RBundle.message("module.settings.add.directory.title"));
          return false;
        }
        return paths.add(newPath);
      }

      public boolean removePath(List<String> paths, String removePath) {
        // Removes the first equal entry and returns false if the path was not in the list.
        return paths.remove(removePath);
      }
    });
  }

  public JComponent getContentPane() {
    return chooser.getContentPane();
  }

  public boolean isModified() {
    return chooser.isModified();
  }

  public void apply() {
    chooser.apply();
  }

  public void reset() {
    chooser.reset();
  }
}
