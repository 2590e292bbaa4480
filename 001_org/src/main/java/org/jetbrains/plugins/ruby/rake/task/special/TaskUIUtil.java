package org.jetbrains.plugins.ruby.rake.task.special;

import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

import javax.swing.JComboBox;

/** Fills the choosers of the Rake and Rails task forms. */
public class TaskUIUtil {
  /**
   * Fills the combo box with "Default (environment.rb)" and the environments of the module's Rails
   * application (the files of config/environments), and selects the given one or else the default.
   */
  @SuppressWarnings("unchecked")
  public static void initRailsEnvsCB_Component(@Nullable String selectedEnvironment, JComboBox comboBox, @Nullable Module module) {
    comboBox.removeAllItems();
    comboBox.addItem("Default (environment.rb)");
    final RailsApp app = RailsApp.fromModule(module);
    final VirtualFile environments = app == null ? null : app.getEnvironmentsRoot();
    if (environments != null) {
      for (VirtualFile file : environments.getChildren()) {
        if (RubyVirtualFileScanner.isRubyFile(file)) comboBox.addItem(file.getNameWithoutExtension());
      }
    }
    comboBox.setSelectedItem(selectedEnvironment != null ? selectedEnvironment : comboBox.getItemAt(0));
  }
}
