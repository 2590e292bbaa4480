/*
 * Finds the directory holding a module's Bundler-installed gems and caches the answer per module.
 * It tries three sources in order: a bundle_path call in the module's Bundler file, the gems
 * directory from Bundler's configuration, and then vendor/gems or vendor/bundle. Each result may
 * be narrowed to an interpreter/version subfolder that has its own gems child. The inherited
 * getDirectory takes the gems child of the result, and the base class scans it. A change to a
 * Bundler gemfile clears this cache as well as the cached gem lists.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

public class BundlerGemsProvider extends GemsWithSpecsProvider {

  /**
   * Weak keys let disposed modules drop out, and the synchronized wrapper covers concurrent
   * callers. A stored null reads the same as a missing entry, so a module with no gems directory
   * is looked up again on every call.
   */
  private final Map<Module,VirtualFile> gemsDirByModule = Collections.synchronizedMap(new WeakHashMap<Module, VirtualFile>());

  protected VirtualFile getBaseGemsDirectory(final Module module) {
    final VirtualFile vf = gemsDirByModule.get(module);
    if (vf != null) {
      return vf;
    }

    // The Bundler file is read as PSI, which must happen inside a read action. The configuration
    // and vendor fallbacks below run outside it.
    VirtualFile dir = ApplicationManager.getApplication().runReadAction(new Computable<VirtualFile>() {
      @Nullable
      public VirtualFile compute() {
        final RFile file = BundlerUtil.getBundlerFile(module);
        if (file != null) {
          final VirtualFile bundlePathDir = getBundlerGemsDir(file);
          if (bundlePathDir != null) {
            return resolveRubyVersionDir(module, bundlePathDir);
          }
        }

        return null;
      }
    });
    if (dir != null) {
      return cacheGemsDirectory(module, dir);
    }

    // Reached only when there is no Bundler file, or when none of its bundle_path calls resolved.
    dir = BundlerUtil.getBundlerGemsDirFromConfig(module);
    if (dir != null) {
      return cacheGemsDirectory(module, resolveRubyVersionDir(module, dir));
    }

    // This is the last fallback, and its result is stored even when it is null.
    dir = findVendorGemsDir(module);
    return cacheGemsDirectory(module, resolveRubyVersionDir(module, dir));
  }

  /**
   * Only two cases are told apart per axis. For example, a JRuby SDK that passes isRuby19 probes
   * dir/jruby/1.9, while any non-1.9 SDK probes "1.8". The subfolder is used only if it has a gems
   * child; otherwise dir comes back unchanged.
   */
  @Nullable
  private static VirtualFile resolveRubyVersionDir(final Module module, final VirtualFile dir) {
    if (dir == null) return null;

    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    final String interpreter = JRubySdkType.isJRubySDK(sdk) ? "jruby" : "ruby";
    final String version = RubySdkType.isRuby19(sdk) ? "1.9" : "1.8";

    final VirtualFile versionDir = dir.findFileByRelativePath(interpreter + "/" + version);
    if (versionDir != null && versionDir.findChild("gems") != null) {
      return versionDir;
    }

    return dir;
  }

  private VirtualFile cacheGemsDirectory(Module module, VirtualFile dir) {
    gemsDirByModule.put(module, dir);
    return dir;
  }

  /**
   * When dir is a Bundler gemfile, every module's cached directory is cleared. Cached gem lists
   * whose directory equals or contains the gemfile's folder are dropped too. Every call, whatever
   * dir is, is also forwarded unchanged.
   */
  public void invalidateCaches(@Nullable VirtualFile dir) {
    if (dir != null && BundlerUtil.isBundlerGemfile(dir)) {
      gemsDirByModule.clear();
      super.invalidateCaches(dir.getParent());
    }
    super.invalidateCaches(dir);
  }


  /**
   * Only top-level statements are scanned, and only bundle_path calls with exactly one argument
   * count. The first one that resolves wins; unresolved ones are skipped. For example, bundle_path
   * "vendor/bundler_gems" beside a Gemfile in /app gives /app/vendor/bundler_gems.
   */
  @Nullable
  private static VirtualFile getBundlerGemsDir(@NotNull RFile file) {
    final VirtualFile vf = file.getVirtualFile();
    final VirtualFile fileDir = vf != null ? vf.getParent() : null;
    // Without the Gemfile's folder, a relative path cannot be resolved, so the method gives up.
    if (fileDir == null) return null;

    for (RPsiElement stmt : file.getStatements()) {
      if (stmt instanceof RCall) {
        RCall call = (RCall) stmt;
        if ("bundle_path".equals(call.getCommand())) {
          final List args = call.getArguments();
          if (args.size() == 1) {
            final String dirname = TextUtil.removeQuoting(((RPsiElement) args.get(0)).getText());

            // if the path was relative to the location of Gemfile, return the dir according to current module:
            final VirtualFile dir = fileDir.findFileByRelativePath(dirname);
            if (dir != null) {
              return dir;
            }

            // if the dir not found in local VFS, we have an absolute path, so return it trusting Bundler:
            final VirtualFile result = VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(dirname));
            if (result != null) {
              return result;
            }

          }
        }
      }
    }

    return null;
  }

  /**
   * A Rails vendor root, when present, decides the result alone, and gems is preferred over
   * bundle. Content roots are searched only when there is no app or no vendor root, and the first
   * root with a match wins.
   */
  @Nullable
  private static VirtualFile findVendorGemsDir(final Module module) {
    final RailsApp app = RailsApp.fromModule(module);
    if (app != null) {
      final VirtualFile vendorRoot = app.getVendorRoot();
      if (vendorRoot != null) {
        final VirtualFile vendorGems = vendorRoot.findChild("gems");
        return vendorGems != null ? vendorGems : vendorRoot.findChild("bundle");
      }
    }
    for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
      final VirtualFile vendorGems = contentRoot.findFileByRelativePath("vendor/gems");
      if (vendorGems != null) {
        return vendorGems;
      }
      final VirtualFile vendorBundle = contentRoot.findFileByRelativePath("vendor/bundle");
      if (vendorBundle != null) {
        return vendorBundle;
      }
    }
    return null;
  }
}
