/*
 * Wraps the RSpec spec file that mirrors a Rails model. fromModel maps the model file's directory
 * below the models root onto the model spec root. There it looks for the model's name, not its
 * file name, plus "_spec.rb"; a name user gives user_spec.rb. It returns null when no such
 * directory or file exists.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecModelTest extends RailsFileItem {
  protected RailsRSpecModelTest(@NotNull VirtualFile file, Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsRSpecModelTest fromModel(@NotNull RailsModel model) {
    final RailsApp app = model.getApp();
    final VirtualFile specTest = RailsRSpecUtil.getSpectTest(app.getSpecTestsModelsRoot(), app.getModelsRoot(),
                                                             model.getFile().getParent(), model.getName());
    if (specTest == null) {
      return null;
    }
    return new RailsRSpecModelTest(specTest, model.getModule());
  }
}
