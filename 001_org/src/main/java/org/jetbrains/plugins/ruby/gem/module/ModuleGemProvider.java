package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;

/** Gives gems a module has beside its gem libraries, e.g. gems unpacked into one of its folders. */
public interface ModuleGemProvider {
  ExtensionPointName<ModuleGemProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.moduleGemProvider");

  @NotNull
  GemInfo[] getGems(@NotNull Module module);
}
