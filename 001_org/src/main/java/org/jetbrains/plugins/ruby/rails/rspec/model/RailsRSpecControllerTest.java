/*
 * Wraps the RSpec spec file that mirrors a Rails controller. fromController maps the controller's
 * directory below the controllers root onto the controller spec root and looks there for the name
 * without extension plus "_spec.rb". E.g. admin/users_controller.rb leads to
 * admin/users_controller_spec.rb under the spec root. It returns null when the directory or file
 * is missing.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecControllerTest extends RailsFileItem {
  protected RailsRSpecControllerTest(@NotNull VirtualFile file, Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsRSpecControllerTest fromController(@NotNull RailsController controller) {
    final RailsApp app = controller.getApp();
    final VirtualFile file = controller.getFile();
    final VirtualFile specTest = RailsRSpecUtil.getSpectTest(app.getSpecTestsControllersRoot(), app.getControllersRoot(),
                                                             file.getParent(), file.getNameWithoutExtension());
    if (specTest == null) {
      return null;
    }
    return new RailsRSpecControllerTest(specTest, controller.getModule());
  }
}
