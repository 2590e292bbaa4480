/*
 * Finds a module's gem directory as the "gems" child of a base directory that subclasses supply,
 * and reads each gem's metadata from its spec file. Every metadata getter fetches the spec through
 * the shared helper on each call. It returns null when no spec data is found, or false for the git
 * flag.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDataContext;
import org.jetbrains.plugins.ruby.gem.GemSpecParser;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.GemsDataKeys;

public abstract class GemsWithSpecsProvider extends DirectoryGemsProvider {

  @Override
  public VirtualFile getDirectory(Module module) {
    final VirtualFile baseDir = getBaseGemsDirectory(module);
    final VirtualFile gemsDir = baseDir != null ? baseDir.findChild("gems") : null;
    // Yields null when there is no base directory, when it has no "gems" child, or when that child
    // is a plain file rather than a directory.
    return gemsDir != null && gemsDir.isDirectory() ? gemsDir : null;
  }

  @Nullable
  protected abstract VirtualFile getBaseGemsDirectory(Module module);


  @Nullable
  private static GemDataContext getGemSpec(@NotNull VirtualFile gemDir) {
    VirtualFile specFile = GemUtil.getSpecFile(gemDir);
    return GemSpecParser.getInstance().getGemSpec(specFile);
  }

  @Nullable
  protected String getGemName(@NotNull VirtualFile gemDir) {
    final GemDataContext context = getGemSpec(gemDir);
    return context != null ? GemsDataKeys.NAME.getData(context) : null;
  }

  protected String getGemVersion(@NotNull VirtualFile gemDir) {
    final GemDataContext context = getGemSpec(gemDir);
    return context != null ? GemsDataKeys.VERSION.getData(context) : null;
  }

  @Override
  protected boolean getGemGit(VirtualFile gemDir) {
    final GemDataContext context = getGemSpec(gemDir);
    Boolean value = context != null ? GemsDataKeys.GIT.getData(context) : null;
    // A missing spec or an absent flag counts as false, because unboxing a null Boolean directly
    // would throw a NullPointerException.
    return value != null ? value : false;
  }

  @Override
  protected String getGemRef(VirtualFile gemDir) {
    final GemDataContext context = getGemSpec(gemDir);
    return context != null ? GemsDataKeys.REF.getData(context) : null;
  }
}
