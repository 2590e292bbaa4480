package org.jetbrains.plugins.ruby.rails;

import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.yaml.psi.YAMLFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The folders and files of a module's Rails application (standard Rails 2 layout, under the home
 * folder of the module's Rails facet). Every lookup gives null for a module without Rails support
 * or a folder that does not exist.
 */
public class RailsUtil {
  @NonNls private static final Pattern RAILS_GEM_VERSION = Pattern.compile("^\\s*RAILS_GEM_VERSION\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.MULTILINE);
  @NonNls private static final String ENVIRONMENT_RB = "environment.rb";
  @NonNls private static final String ENVIRONMENTS = "environments";
  /** The environment whose mocks folder (test/mocks/ENV) is on the load path. */
  @NonNls private static final String DEFAULT_ENVIRONMENT = "development";

  @Nullable
  private static VirtualFile findByUrl(@Nullable final String url) {
    return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
  }

  @Nullable
  private static VirtualFile findUnderHome(final Module module, @NonNls final String relativePath) {
    final String home = RailsFacetUtil.getRailsAppHomeDirPathUrl(module);
    return home == null ? null : findByUrl(home + "/" + relativePath);
  }

  public static boolean isRailsSupportEnabledIn(final Module module) {
    return RailsFacetUtil.hasRailsSupport(module);
  }

  /** True when the module carries Rails itself (vendor/rails) or the SDK has the rails gem's script. */
  public static boolean hasRailsSupportInSDKOrModule(@Nullable final Sdk sdk, @Nullable final Module module) {
    if (module != null && getEdgeRailsRoot(module) != null) {
      return true;
    }
    final String gemsBin = RubySdkUtil.getGemsBinFolderPath(sdk);
    return gemsBin != null && new File(gemsBin, "rails").isFile();
  }

  @NotNull
  public static Module[] getAllModulesWithRailsSupport(final Project project) {
    final List<Module> modules = new ArrayList<Module>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (RailsFacetUtil.hasRailsSupport(module)) {
        modules.add(module);
      }
    }
    return modules.toArray(new Module[modules.size()]);
  }

  /** True for an element in a file under the vendor folder of its module's Rails application. */
  public static boolean isUnderVendor(final PsiElement element) {
    final PsiFile file = element.getContainingFile();
    final Module module = ModuleUtil.findModuleForPsiElement(element);
    if (file == null || file.getVirtualFile() == null || module == null) {
      return false;
    }
    final VirtualFile vendorRoot = getVendorRoot(module);
    return vendorRoot != null && VfsUtil.isAncestor(vendorRoot, file.getVirtualFile(), true);
  }

  @Nullable
  public static VirtualFile getAppRoot(final Module module) {
    return findUnderHome(module, "app");
  }

  @Nullable
  public static VirtualFile getControllersRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getControllerRootURL());
  }

  @Nullable
  public static VirtualFile getHelpersRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getHelpersRootURL());
  }

  @Nullable
  public static VirtualFile getConfigRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getConfigRootURL());
  }

  @Nullable
  public static VirtualFile getLibsRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getLibsRootURL());
  }

  @Nullable
  public static VirtualFile getVendorRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getVendorRootURL());
  }

  @Nullable
  public static VirtualFile getPluginsRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getPluginsRootURL());
  }

  @Nullable
  public static VirtualFile getEdgeRailsRoot(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    return paths == null ? null : findByUrl(paths.getEdgeRailsRootURL());
  }

  /** app/services, on the load path of older Rails applications. */
  @Nullable
  public static VirtualFile getServicesRoot(final Module module) {
    return findUnderHome(module, "app/services");
  }

  /** app/apis (action web service), on the load path of older Rails applications. */
  @Nullable
  public static VirtualFile getApisRoot(final Module module) {
    return findUnderHome(module, "app/apis");
  }

  @Nullable
  public static VirtualFile getComponentsRoot(final Module module) {
    return findUnderHome(module, "components");
  }

  @Nullable
  public static VirtualFile getTestMockEnviromentRoot(final Module module) {
    return findUnderHome(module, "test/mocks/" + DEFAULT_ENVIRONMENT);
  }

  /** config/environment.rb as a Ruby file. */
  @Nullable
  public static RFile getEnvironment(final Module module) {
    final VirtualFile configRoot = getConfigRoot(module);
    return configRoot == null ? null : asRFile(module, configRoot.findChild(ENVIRONMENT_RB));
  }

  /** The files that name the application's gems: config/environment.rb and config/environments/*.rb. */
  @NotNull
  public static RFile[] getGemProviders(final Module module) {
    final List<RFile> providers = new ArrayList<RFile>();
    final RFile environment = getEnvironment(module);
    if (environment != null) {
      providers.add(environment);
    }
    for (VirtualFile file : getEnvironmentFiles(module)) {
      final RFile rFile = asRFile(module, file);
      if (rFile != null) {
        providers.add(rFile);
      }
    }
    return providers.toArray(new RFile[providers.size()]);
  }

  /** config/database.yml. */
  @Nullable
  public static YAMLFile getDatabase(final Module module) {
    final VirtualFile configRoot = getConfigRoot(module);
    final VirtualFile file = configRoot == null ? null : configRoot.findChild("database.yml");
    final PsiFile psiFile = file == null ? null : PsiManager.getInstance(module.getProject()).findFile(file);
    return psiFile instanceof YAMLFile ? (YAMLFile)psiFile : null;
  }

  /** The names of the environments, one a file in config/environments. */
  @NotNull
  public static String[] getAllEnvironments(final Module module) {
    final List<String> names = new ArrayList<String>();
    for (VirtualFile file : getEnvironmentFiles(module)) {
      names.add(file.getNameWithoutExtension());
    }
    return names.toArray(new String[names.size()]);
  }

  /** The Rails version that config/environment.rb asks for (RAILS_GEM_VERSION); null when it names none. */
  @Nullable
  public static String getRailsVersion(final Module module) {
    final VirtualFile configRoot = getConfigRoot(module);
    final VirtualFile environment = configRoot == null ? null : configRoot.findChild(ENVIRONMENT_RB);
    if (environment == null) {
      return null;
    }
    try {
      final Matcher matcher = RAILS_GEM_VERSION.matcher(VfsUtil.loadText(environment));
      return matcher.find() ? matcher.group(1) : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Whether the gem dialog should not pick a Rails version by itself: a pre-release (letters in the
   * version, as in 3.0.0.beta). Brackets and spaces around the number, as in "latest (2.3.5)", don't count.
   */
  public static boolean shouldWarnRailsVersion(final String version) {
    return !version.replaceAll("[()\\s]", "").matches("[0-9.]+");
  }

  public static boolean isAttachedRails_2_3_OrHigher(final Module module) {
    final String version = module == null ? null : getRailsVersion(module);
    return version != null && VersionComparatorUtil.compare(version, "2.3") >= 0;
  }

  /** The path of script/NAME under the application folder; null when there is no such script. */
  @Nullable
  public static String getRailsScriptExecutablePath(@NotNull final String railsAppPath, @NonNls final String scriptName) {
    final File script = new File(new File(railsAppPath, "script"), scriptName);
    return script.isFile() ? script.getPath() : null;
  }

  @NotNull
  private static List<VirtualFile> getEnvironmentFiles(final Module module) {
    final List<VirtualFile> files = new ArrayList<VirtualFile>();
    final VirtualFile configRoot = getConfigRoot(module);
    final VirtualFile environments = configRoot == null ? null : configRoot.findChild(ENVIRONMENTS);
    if (environments != null) {
      for (VirtualFile file : environments.getChildren()) {
        if (RubyVirtualFileScanner.isRubyFile(file)) {
          files.add(file);
        }
      }
    }
    return files;
  }

  @Nullable
  private static RFile asRFile(final Module module, @Nullable final VirtualFile file) {
    final PsiFile psiFile = file == null ? null : PsiManager.getInstance(module.getProject()).findFile(file);
    return psiFile instanceof RFile ? (RFile)psiFile : null;
  }
}
