package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

/** Rails views: templates named after their action ("show.html.erb" is the view of the action show). */
public class ViewsConventions {
  @NonNls private static final List<String> VIEW_EXTENSIONS = Arrays.asList("rhtml", "erb", "rjs", "rxml", "builder", "haml");

  /** True for a template file: .rhtml, .erb, .rjs, .rxml, .builder or .haml. */
  public static boolean isViewFile(@NotNull final VirtualFile file) {
    return !file.isDirectory() && VIEW_EXTENSIONS.contains(file.getExtension());
  }

  /** The name of the action a view belongs to: its name up to the first dot. */
  @NotNull
  public static String getActionMethodNameByView(@NotNull final VirtualFile view) {
    final String name = view.getName();
    final int dot = name.indexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** The first view of the action in the folder; null when it has none (or there is no folder). */
  @Nullable
  public static VirtualFile findView(@Nullable final VirtualFile folder, @NotNull final String action) {
    for (VirtualFile file : folder == null ? VirtualFile.EMPTY_ARRAY : folder.getChildren()) {
      if (isViewFile(file) && action.equals(getActionMethodNameByView(file))) {
        return file;
      }
    }
    return null;
  }
}
