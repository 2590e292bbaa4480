package org.jetbrains.plugins.ruby.rake.task;

import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

/** The "run rake task" dialog around a task panel. */
public class RakeDialogs {
  private RakeDialogs() {
  }

  /**
   * Shows the panel, with the name of the run configuration the task will use when there is one;
   * DialogWrapper.OK_EXIT_CODE (0) when the user chose to run.
   */
  public static int showDialog(@NotNull Module module, @NotNull String title, @NotNull final RakeActionPanel panel,
                               @Nullable final RunnerAndConfigurationSettingsImpl settings) {
    final DialogWrapper dialog = new DialogWrapper(module.getProject(), false) {
      {
        setTitle(title);
        setOKButtonText(RBundle.message("rake.action.execute.task.dialog.run"));
        init();
      }

      protected JComponent createCenterPanel() {
        final JPanel center = new JPanel(new BorderLayout());
        center.add(panel.getPanel(), BorderLayout.CENTER);
        if (settings != null) {
          center.add(new JLabel(RBundle.message("rake.action.execute.task.dialog.configuration", settings.getName())), BorderLayout.SOUTH);
        }
        return center;
      }
    };
    dialog.show();
    return dialog.getExitCode();
  }
}
