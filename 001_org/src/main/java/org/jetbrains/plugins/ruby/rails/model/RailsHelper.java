package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

/** A helper: a file NAME_helper.rb under app/helpers, the helper of the controller NAME. */
public class RailsHelper extends RailsFileItem {
  @NonNls private static final String SUFFIX = "_helper.rb";
  private final String myControllerName;

  private RailsHelper(@NotNull final VirtualFile file, @NotNull final Module module, @NotNull final String controllerName) {
    super(file, module);
    myControllerName = controllerName;
  }

  @Nullable
  public static RailsHelper fromFile(@NotNull final Module module, @NotNull final VirtualFile file) {
    final String path = relativePath(RailsUtil.getHelpersRoot(module), file);
    return path != null && path.endsWith(SUFFIX) ? new RailsHelper(file, module, path.substring(0, path.length() - SUFFIX.length())) : null;
  }

  /** The controller of the same name; null when there is none. */
  @Nullable
  public RailsController getController() {
    return RailsController.fromQualifiedName(getModule(), myControllerName);
  }
}
