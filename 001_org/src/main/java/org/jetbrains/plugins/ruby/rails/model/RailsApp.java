/*
 * Wraps a module that has a Rails facet and finds the application's directories and well-known
 * files from it. Instances come only through fromModule, either directly or via fromFile or
 * fromPsiElement. fromModule returns null unless BaseRailsFacet.getInstance finds a facet, so
 * every instance holds a non-null facet. Many root getters take a URL from the facet
 * configuration's StandardRailsPaths and resolve it with VirtualFileManager, giving null when
 * nothing exists there; the rest delegate to RailsUtil or look up a named child of another root.
 * The is...File predicates test strict ancestry against these roots, and the helper and model
 * lookups map names to files under their roots.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class RailsApp {
  private final Module module;
  /**
   * Non-null for every instance, because fromModule only builds a RailsApp after a facet was
   * found; getPaths is its only reader.
   */
  private final BaseRailsFacet facet;

  /**
   * Private, so the null check on the facet in fromModule cannot be bypassed.
   */
  private RailsApp(@NotNull final Module module, final BaseRailsFacet facet) {
    this.module = module;
    this.facet = facet;
  }

  @Nullable
  public static RailsApp fromFile(@NotNull final Project project, @NotNull final VirtualFile file) {
    // A file outside every module yields a null module here, which fromModule turns into a null
    // result.
    return fromModule(ModuleUtil.findModuleForFile(file, project));
  }

  @Nullable
  public static RailsApp fromModule(@Nullable final Module module) {
    if (module != null) {
      // The facet lookup alone decides whether the module counts as a Rails application.
      final BaseRailsFacet facet = BaseRailsFacet.getInstance(module);
      if (facet != null) {
        return new RailsApp(module, facet);
      }
    }
    return null;
  }

  @NotNull
  public Module getModule() {
    return module;
  }

  @NotNull
  public StandardRailsPaths getPaths() {
    // Goes through the facet's configuration on each call instead of caching the paths, and every
    // URL-based root getter below reads through here.
    return facet.getConfiguration().getPaths();
  }

  public boolean isAppFile(final PsiFile file) {
    return isAppFile(file.getVirtualFile());
  }

  public boolean isAppFile(final VirtualFile file) {
    // The app root comes from RailsUtil rather than from getPaths, and the check is strict, so the
    // app root directory itself is not an app file.
    return isNotNullAncestor(RailsUtil.getAppRoot(module), file);
  }

  public boolean isVendorFile(final PsiFile file) {
    return isVendorFile(file.getVirtualFile());
  }

  public boolean isVendorFile(final VirtualFile file) {
    // Uses RailsUtil's vendor root, while getVendorRoot below resolves the configured vendor URL;
    // the two lookups are separate.
    return isNotNullAncestor(RailsUtil.getVendorRoot(module), file);
  }

  public boolean isVendorGemFile(final PsiFile file) {
    return isVendorGemFile(file.getVirtualFile());
  }

  public boolean isVendorGemFile(final VirtualFile file) {
    return isNotNullAncestor(getVendorGemsRoot(), file);
  }

  public boolean isEdgeRailsFile(final PsiFile file) {
    return isEdgeRailsFile(file.getVirtualFile());
  }

  public boolean isEdgeRailsFile(final VirtualFile file) {
    return isNotNullAncestor(RailsUtil.getEdgeRailsRoot(module), file);
  }

  public boolean isTestFile(final PsiFile file) {
    return isTestFile(file.getVirtualFile());
  }

  public boolean isTestFile(final VirtualFile file) {
    // A file counts as a test if it lies strictly under any of the standard unit-test root, the
    // spec root or the features directory. Example: a features directory that does not exist is
    // skipped, and the result rests on the other two roots.
    return isNotNullAncestor(getUTestsRoot(), file) || isNotNullAncestor(getSpecTestsRoot(), file) ||
            isNotNullAncestor(getFeaturesRoot(), file);
  }

  public boolean isInAppFile(final PsiElement element) {
    final PsiFile containingFile = element.getContainingFile();
    // An element without a containing file is treated as outside the app.
    return containingFile != null && isAppFile(containingFile);
  }

  public boolean isMigration(final VirtualFile file) {
    final VirtualFile migrationsRoot = getMigrationsRoot();
    // Strict ancestry, so passing the migrations directory itself returns false.
    return migrationsRoot != null && VfsUtil.isAncestor(migrationsRoot, file, true);
  }

  @Nullable
  public static RailsApp fromPsiElement(final PsiElement element) {
    final Module module = ModuleUtil.findModuleForPsiElement(element);
    if (module == null) {
      return null;
    }
    return fromModule(module);
  }

  @Nullable
  public RailsHelper findHelper(final String controllerName) {
    final VirtualFile helpersRoot = getHelpersRoot();
    // The controller name is used as given. For example, "admin/users" becomes
    // "admin/users_helper.rb", which the relative-path lookup below resolves into the admin
    // subdirectory of the helpers root.
    final String helperFileName = controllerName + "_helper.rb";
    if (helpersRoot == null) {
      return null;
    }
    final VirtualFile helperFile = helpersRoot.findFileByRelativePath(helperFileName);
    if (helperFile != null) {
      // Null is also returned when RailsHelper.fromFile does not accept the file.
      return RailsHelper.fromFile(module, helperFile);
    }
    return null;
  }

  public List<RailsHelper> getAllHelpers() {
    final List<RailsHelper> allHelpers = new ArrayList<RailsHelper>();
    final VirtualFile helpersRoot = getHelpersRoot();
    if (helpersRoot != null) {
      final List<VirtualFile> allHelpersFiles = new ArrayList<VirtualFile>();
      // Collects the Ruby files that RubyVirtualFileScanner finds from the helpers root. Files
      // that RailsHelper.fromFile rejects are dropped, and a missing root gives an empty list
      // rather than null.
      RubyVirtualFileScanner.addRubyFiles(helpersRoot, allHelpersFiles);
      for (VirtualFile helpersFile : allHelpersFiles) {
        final RailsHelper railsHelper = RailsHelper.fromFile(module, helpersFile);
        if (railsHelper != null) {
          allHelpers.add(railsHelper);
        }
      }
    }
    return allHelpers;
  }

  @Nullable
  public RailsModel findModelByName(final String modelName) {
    final VirtualFile modelsRoot = getModelsRoot();
    if (modelsRoot == null) {
      return null;
    }
    // The name is not converted. For example, "user" looks up "user.rb" and "admin/user" looks up
    // "admin/user.rb" under the models root.
    final VirtualFile modelFile = modelsRoot.findFileByRelativePath(modelName + ".rb");
    if (modelFile != null) {
      return RailsModel.fromFile(module, modelFile);
    }
    return null;
  }

  @Nullable
  public RailsHelper getApplicationHelper() {
    // Resolves to application_helper.rb directly under the helpers root.
    return findHelper("application");
  }

  @Nullable
  public VirtualFile getDBSchemaFile() {
    // The schema URL is built from RailsFacetUtil's home-directory URL rather than from getPaths.
    final String dbSchemaURL = StandardRailsPaths.buildDBSchemaUrl(RailsFacetUtil.getRailsAppHomeDirPathUrl(module));
    return VirtualFileManager.getInstance().findFileByUrl(dbSchemaURL);
  }

  @Nullable
  public VirtualFile getRoutesFile() {
    final VirtualFile configRoot = RailsUtil.getConfigRoot(module);
    // Looks only for routes.rb as a direct child of RailsUtil's config root; returns null when
    // either the config root or the file is absent.
    return configRoot != null ? configRoot.findChild("routes.rb") : null;
  }

  @Nullable
  public RailsController getApplicationController() {
    // Resolved as a qualified controller name by RailsController.fromQualifiedName.
    return findController("application");
  }

  @Nullable
  public RailsController findController(final String name) {
    return RailsController.fromQualifiedName(module, name);
  }

  @Nullable
  public VirtualFile getControllersRoot() {
    return RailsUtil.getControllersRoot(module);
  }

  @Nullable
  public VirtualFile getHelpersRoot() {
    return RailsUtil.getHelpersRoot(module);
  }

  @Nullable
  public VirtualFile getModelsRoot() {
    final String modelsRootURL = getPaths().getModelsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(modelsRootURL);
  }

  @Nullable
  public VirtualFile getConfigRoot() {
    final String configRootURL = getPaths().getConfigRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(configRootURL);
  }

  @Nullable
  public VirtualFile getViewsRoot() {
    final String viewsRootURL = getPaths().getViewsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(viewsRootURL);
  }

  @Nullable
  public VirtualFile getVendorRoot() {
    final String vendorRootURL = getPaths().getVendorRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(vendorRootURL);
  }

  @Nullable
  public VirtualFile getVendorGemsRoot() {
    // The gems directory as a direct child of the configured vendor root. isVendorGemFile relies
    // on this lookup, so it follows the configured path rather than RailsUtil's vendor root.
    return findChild("gems", getVendorRoot());
  }

  @Nullable
  public VirtualFile getLayoutsRoot() {
    final String layoutsRootURL = getPaths().getLayoutsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(layoutsRootURL);
  }

  @Nullable
  public VirtualFile getLibsRoot() {
    final String libsRootURL = getPaths().getLibsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(libsRootURL);
  }

  @Nullable
  public VirtualFile getRailsApplicationRoot() {
    final String railsApplicationHomeURL = getPaths().getRailsApplicationHomeURL();
    return VirtualFileManager.getInstance().findFileByUrl(railsApplicationHomeURL);
  }

  @Nullable
  public VirtualFile getMigrationsRoot() {
    final String migrationsRootURL = getPaths().getMigrationsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(migrationsRootURL);
  }

  @Nullable
  public VirtualFile getPluginsRoot() {
    final String pluginsRootURL = getPaths().getPluginsRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(pluginsRootURL);
  }

  @Nullable
  public VirtualFile getUTestsRoot() {
    final String testsRootURL = getPaths().getTestsStdUnitRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(testsRootURL);
  }

  @Nullable
  public VirtualFile getSpecTestsRoot() {
    final String testsRootURL = getPaths().getTestsSpecRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(testsRootURL);
  }

  @Nullable
  public VirtualFile getFeaturesRoot() {
    // The features directory is a direct child of the Rails application home, not of a tests root.
    return findChild("features", getRailsApplicationRoot());
  }

  @Nullable
  public String getLogsPath() {
    // Only builds the URL of "log" under the application home and converts it to a path. It never
    // checks that the directory exists, so a path is returned even when there are no logs.
    return VfsUtil.urlToPath(VirtualFileUtil.buildUrl(getPaths().getRailsApplicationHomeURL(), "log"));
  }

  @Nullable
  public VirtualFile getPublicRoot() {
    final String publicRootURL = getPaths().getPublicRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(publicRootURL);
  }

  @Nullable
  public VirtualFile getFunctionalTestsRoot() {
    // functional, unit and integration are all looked up as children of the standard unit-test
    // root.
    return getUnitTestsChild("functional");
  }

  @Nullable
  public VirtualFile getUnitTestsRoot() {
    return getUnitTestsChild("unit");
  }

  @Nullable
  public VirtualFile getSpecTestsModelsRoot() {
    // The four spec subroots (models, views, helpers, controllers) are direct children of the spec
    // root.
    return getSpecTestsChild("models");
  }

  @Nullable
  public VirtualFile getSpecTestsViewsRoot() {
    return getSpecTestsChild("views");
  }

  @Nullable
  public VirtualFile getSpecTestsHelpersRoot() {
    return getSpecTestsChild("helpers");
  }

  @Nullable
  public VirtualFile getSpecTestsControllersRoot() {
    return getSpecTestsChild("controllers");
  }

  @Nullable
  public VirtualFile getIntegrationTestRoot() {
    return getUnitTestsChild("integration");
  }

  @Nullable
  private VirtualFile getUnitTestsChild(final String name) {
    return findChild(name, getUTestsRoot());
  }

  @Nullable
  private VirtualFile getSpecTestsChild(final String name) {
    return findChild(name, getSpecTestsRoot());
  }

  @Nullable
  private static VirtualFile findChild(final String name, final VirtualFile root) {
    // A null root passes straight through as null, so callers can chain lookups such as vendor,
    // then gems, without their own null checks.
    return root != null ? root.findChild(name) : null;
  }

  @Nullable
  public VirtualFile getEnvironmentsRoot() {
    final VirtualFile configRoot = RailsUtil.getConfigRoot(module);
    // Uses RailsUtil's config root, the same one getRoutesFile uses, not the configured URL behind
    // getConfigRoot.
    return configRoot != null ? configRoot.findChild("environments") : null;
  }

  private static boolean isNotNullAncestor(@Nullable final VirtualFile ancestor, @NotNull final VirtualFile file) {
    // The true flag makes the check strict, so the ancestor itself is excluded. A null ancestor,
    // meaning the root does not exist, always gives false.
    return ancestor != null && VfsUtil.isAncestor(ancestor, file, true);
  }

}
