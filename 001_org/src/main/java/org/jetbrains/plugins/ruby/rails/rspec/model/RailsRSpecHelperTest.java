/*
 * Wraps the RSpec spec file that mirrors a Rails helper. fromHelper maps the helper's directory
 * below the helpers root onto the helper spec root and looks for the name without extension plus
 * "_spec.rb". E.g. admin/users_helper.rb leads to admin/users_helper_spec.rb. It returns null when
 * either the directory or the file is missing.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecHelperTest extends RailsFileItem {
  protected RailsRSpecHelperTest(@NotNull VirtualFile file, Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsRSpecHelperTest fromHelper(@NotNull RailsHelper helper) {
    final RailsApp app = helper.getApp();
    final VirtualFile file = helper.getFile();
    final VirtualFile specTest = RailsRSpecUtil.getSpectTest(app.getSpecTestsHelpersRoot(), app.getHelpersRoot(),
                                                             file.getParent(), file.getNameWithoutExtension());
    if (specTest == null) {
      return null;
    }
    return new RailsRSpecHelperTest(specTest, helper.getModule());
  }
}
