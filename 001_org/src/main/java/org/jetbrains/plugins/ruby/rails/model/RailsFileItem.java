package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file of a module's Rails application that plays a part in it (model, controller, helper, test ...). */
public class RailsFileItem {
  private final VirtualFile myFile;
  protected final Module myModule;

  protected RailsFileItem(@NotNull final VirtualFile file, @NotNull final Module module) {
    myFile = file;
    myModule = module;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @Nullable
  public RailsApp getApp() {
    return RailsApp.fromModule(myModule);
  }

  /** The path of a file under a folder, without the folder ("admin/users_controller.rb"); null for a file not under it. */
  @Nullable
  static String relativePath(@Nullable final VirtualFile folder, @NotNull final VirtualFile file) {
    final String folderPath = folder == null ? null : folder.getPath() + "/";
    return folderPath != null && file.getPath().startsWith(folderPath) ? file.getPath().substring(folderPath.length()) : null;
  }
}
