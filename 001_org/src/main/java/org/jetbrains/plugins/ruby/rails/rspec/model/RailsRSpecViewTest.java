/*
 * Wraps the RSpec spec file that mirrors a Rails view. fromView maps the view's directory below
 * the views root onto the view spec root and keeps the full file name with every extension. E.g.
 * posts/index.html.erb leads to posts/index.html.erb_spec.rb, returning null when missing.
 * getFileNameBy builds the same spec name from a view file name, with no lookup.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecViewTest extends RailsFileItem {
  private static final String VIEW_SUFFIX = "_view";

  protected RailsRSpecViewTest(@NotNull VirtualFile file, Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsRSpecViewTest fromView(@NotNull RailsView view) {
    final RailsApp app = view.getApp();
    final VirtualFile file = view.getFile();
    final VirtualFile specTest = RailsRSpecUtil.getSpectTest(app.getSpecTestsViewsRoot(), app.getViewsRoot(),
                                                             file.getParent(), file.getName());
    if (specTest == null) {
      return null;
    }
    return new RailsRSpecViewTest(specTest, view.getModule());
  }

  public static String getFileNameBy(@NotNull String viewFileName) {
    return viewFileName + "_spec.rb";
  }
}
