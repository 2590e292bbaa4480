/*
 * Static helpers for Ruby gems: finding gem executables and their lib, spec and readme files on
 * disk, working out which gem root URLs an SDK uses, grouping gem lists by name and version, and
 * adding or removing gems on a module. Gem lookups go through GemSearchUtil and GemManager, while
 * changes to a module go through a modifiable root model obtained, changed and then committed or
 * disposed inside one write action. The class keeps no mutable state, only constants. In unit test
 * mode several methods change course: they skip running the gem environment command, or refresh
 * the gem roots once and assert that a gem was found.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemNameComparator;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.GemVersionComparator;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class GemUtil {
  private static final Logger LOG = Logger.getInstance(GemUtil.class.getName());

  /**
   * Used with find(), and the greedy first group takes everything up to the last hyphen that is
   * followed by digits and dots. For example "a-b-1.2" gives name "a-b" and version "1.2", and
   * "foo-1.0-x86" gives "foo" and "1.0".
   */
  @NonNls public final static Pattern GEM_DIR_PATTERN = Pattern.compile("(.+)\\-([\\d\\.]+)");

  @NonNls private static final String BIN_FOLDER_NAME = "bin";
  /**
   * Compared against lower-cased file names in getGemReadme, so it must stay lower case.
   */
  @NonNls final static String README = "readme";
  public static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9\\-_\\.]*");
  public static final String GEMSPEC = ".gemspec";

  private GemUtil() {
  }

  @Nullable
  public static String getGemExecutableRubyScriptPath(@Nullable Module module,
                                                      @Nullable Sdk sdk,
                                                      @NotNull String gemName,
                                                      @NotNull String scriptName) {
    // Delegates with a null version, leaving the choice of version to GemSearchUtil.findGem.
    return getGemExecutableRubyScriptPath(module, sdk, gemName, null, scriptName);
  }

  @Nullable
  public static String getGemExecutableRubyScriptPath(@Nullable Module module,
                                                      @Nullable Sdk sdk,
                                                      @NotNull String gemName,
                                                      @Nullable String version,
                                                      @NotNull String scriptName) {
    if(sdk == null) {
      return null;
    }
    // The SDK's shared gem bin folder is checked first, so an executable installed there wins over
    // one inside a particular gem.
    String scriptPath = findScriptFile(scriptName, RubySdkUtil.getGemsBinFolderPath(sdk));
    if(scriptPath != null) {
      return scriptPath;
    }
    // A gem found through the module is preferred, and the SDK is searched only when the module
    // yields nothing or no module is given.
    GemInfo gemInfo = module != null ? GemSearchUtil.findGem(module, gemName, version) : null;
    gemInfo = gemInfo == null ? GemSearchUtil.findGem(sdk, gemName, version) : gemInfo;
    if(gemInfo == null || !gemInfo.isValid()) {
      return null;
    }
    assert gemInfo.getFile() != null;
    // Goes two levels above the gem's file to look for a sibling bin folder. For a file at
    // /r/gems/rake-0.8.7 this searches /r/bin.
    VirtualFile parent = gemInfo.getFile().getParent().getParent();
    VirtualFile binDir = parent.findChild(BIN_FOLDER_NAME);
    scriptPath = findScriptInBinDir(scriptName, binDir);
    if(scriptPath != null) {
      return scriptPath;
    }

    // As a last resort the gem's own bin child is searched. A missing bin folder here ends the
    // lookup with null.
    binDir = gemInfo.getFile().findChild(BIN_FOLDER_NAME);
    if(binDir == null) {
      return null;
    }
    return findScriptInBinDir(scriptName, binDir);
  }

  @Nullable
  private static String findScriptInBinDir(@NotNull String scriptName, @Nullable VirtualFile binDir) {
    if(binDir != null) {
      String scriptPath = findScriptFile(scriptName, binDir.getPath());
      if(scriptPath != null) {
        return scriptPath;
      }
    }
    return null;
  }

  @Nullable
  private static String findScriptFile(String scriptName, String homePath) {
    // Tries the bare script name first, then the name with the Ruby file type's default extension
    // appended. A plain file must exist; a directory of that name does not count.
    String scriptPath = homePath + '/' + scriptName;
    if(new File(scriptPath).isFile()) {
      return scriptPath;
    }
    scriptPath += "." + RubyFileType.RUBY.getDefaultExtension();
    if(new File(scriptPath).isFile()) {
      return scriptPath;
    }
    return null;
  }

  public static boolean isGemExecutableRubyScriptExists(@Nullable Module module,
                                                        @Nullable Sdk sdk,
                                                        @NotNull String gemName,
                                                        @NotNull String scriptName) {
    // Runs the full lookup and discards the path.
    return getGemExecutableRubyScriptPath(module, sdk, gemName, scriptName) != null;
  }

  @NotNull
  public static List<VirtualFile> getAllGemsLibUrls(@NotNull VirtualFile gemHome) {
    Map<String, Pair<String, VirtualFile>> gemName2version2lib = new HashMap<String, Pair<String, VirtualFile>>();
    List<VirtualFile> result = new ArrayList<VirtualFile>();

    for (VirtualFile gemFolder : gemHome.getChildren()) {
      final VirtualFile lib = gemFolder.findChild("lib");

      if (lib != null) {
        final Matcher matcher = GEM_DIR_PATTERN.matcher(gemFolder.getName());

        if (matcher.find()) {
          final String gemName = matcher.group(1);
          final String gemVersion = matcher.group(2);
          final Pair<String, VirtualFile> pair = gemName2version2lib.get(gemName);

          // Replaces the stored entry only when the new version compares strictly higher. With
          // rake-0.8.1 and rake-0.8.7 the 0.8.7 lib is kept whichever is seen first, and for equal
          // versions the first one seen stays.
          if (pair == null || VersionComparatorUtil.compare(pair.first, gemVersion) < 0) {
            gemName2version2lib.put(gemName, Pair.create(gemVersion, lib));
          }
        }
        else {
          result.add(lib);
        }
      }
      else {
        LOG.debug("No 'lib' dir found for gem " + gemFolder.getPath());
      }
    }

    // Versioned libs are appended after the unversioned ones, in HashMap iteration order, so their
    // order is not tied to the folder order.
    for (Pair<String, VirtualFile> versionAndLib : gemName2version2lib.values()) {
      result.add(versionAndLib.second);
    }
    return result;
  }

  @Nullable
  public static VirtualFile findGemHomeDir(@NotNull Sdk sdk, @NotNull String gemName, @Nullable String gemVersion) {
    VirtualFileManager vfm = VirtualFileManager.getInstance();
    GemInfo gemInfo = GemSearchUtil.findGem(sdk, gemName, gemVersion);
    // Yields null when the gem is not found or when its URL has no file in the virtual file
    // system.
    return gemInfo == null ? null : vfm.findFileByUrl(gemInfo.getUrl());
  }

  /**
   * Finding something like /Library/Ruby/Gems/1.8/gems should work fine
   */
  public static boolean isGemsRootUrl(@NotNull String url) {
    // A plain suffix test. For example ".../Gems/1.8/gems" matches, but the same URL with a
    // trailing slash does not.
    return url.endsWith("/gems");
  }

  /**
   * Builds one list per gem name, sorted in the reverse of GemVersionComparator's order, then
   * sorts the outer list with GemNameComparator.
   */
  public static List<List<GemInfo>> packGemsFromMultiValuesMap(MultiValuesMap<String, GemInfo> name2Gem) {
    final List<List<GemInfo>> packagesList = new ArrayList<List<GemInfo>>();
    for (Map.Entry<String, Collection<GemInfo>> entry : name2Gem.entrySet()) {
      final List<GemInfo> gemList = new ArrayList<GemInfo>(entry.getValue());
      Collections.sort(gemList, Collections.reverseOrder(new GemVersionComparator()));
      packagesList.add(gemList);
    }
    Collections.sort(packagesList, new GemNameComparator());
    return packagesList;
  }

  /**
   * A frozen gem counts as valid for any SDK. Any other gem must have a URL that starts with one
   * of the SDK's gem root URLs as GemManager reports them.
   */
  public static boolean isValidInSdk(@Nullable GemInfo gemInfo, @Nullable Sdk sdk) {
    if (gemInfo == null || !gemInfo.isValid()) {
      return false;
    }

    if (gemInfo instanceof FrozenGemInfo) {
      return true;
    }
    for (String gemRootUrl : GemManager.getInstance().getGemRootUrlsForSDK(sdk)) {
      if (gemInfo.getUrl().startsWith(gemRootUrl)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Picks the first source that gives an answer: the gem root URLs stored in the SDK's Ruby
   * additional data if that list is non-empty, then RVM's gem roots for an RVM interpreter, and
   * otherwise the paths printed by the gem environment command. A null SDK gives an empty set. The
   * insertion order of the LinkedHashSet keeps the order in which the roots were found.
   */
  public static LinkedHashSet<String> buildGemUrlsForSDK(@Nullable Sdk sdk) {
    if (sdk == null) {
      return new LinkedHashSet<String>();
    }

    final SdkAdditionalData data = sdk.getSdkAdditionalData();
    if (data instanceof RubySdkAdditionalData) {
      final LinkedHashSet<String> urls = new LinkedHashSet<String>();
      final List<String> gemsRootUrls = ((RubySdkAdditionalData)data).getGemsRootUrls();
      if (gemsRootUrls != null && !gemsRootUrls.isEmpty()) {
        urls.addAll(gemsRootUrls);
        return urls;
      }
    }
    if (RVMSupportUtil.isRVMInterpreter(sdk.getHomePath())) {
      return RVMSupportUtil.determineGemRoots(sdk);
    }

    final LinkedHashSet<String> urls = new LinkedHashSet<String>();
    // In unit test mode no external command is run, so this branch returns an empty set.
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      try {
        String gemPaths = GemRunner.environment(null, sdk, "gempath");
        if(gemPaths != null) {
          String separator;
          // Multi-line output is split on newlines with carriage returns removed. Otherwise, on
          // Windows, a list starting with "/" is treated as Cygwin-style and split on ':'. For
          // example "/usr/lib/ruby/gems/1.8:/home/u/.gem" becomes two paths, while other
          // single-line lists use the platform path separator.
          if(gemPaths.contains("\n")) {
            separator = "\n";
            gemPaths = gemPaths.replace("\r", "");
          } else {
            separator = SystemInfo.isWindows && gemPaths.startsWith("/") ? ":" : File.pathSeparator;
          }
          final String[] split = gemPaths.split(separator);
          for (String gemPath : split) {
            // Each entry is trimmed and converted from a Cygwin path when needed. Empty entries
            // and "." are dropped, and the rest gain a "/gems" suffix before becoming local URLs.
            final String path = RubySdkUtil.unCygwinizePath(sdk, gemPath.trim());
            if (!StringUtil.isEmpty(path) && !path.equals(".")) {
              urls.add(VirtualFileUtil.constructLocalUrl(path + "/" + "gems"));
            }
          }
          // The Bundler path is added only when the gem environment command produced output.
          BundlerUtil.addBundlerPath(sdk, urls);
        }
      }
      catch (final Exception e) {
        // keep the urls collected so far
        LOG.warn("Failed to determine gem roots for SDK " + sdk.getName(), e);
      } 
    }
    return urls;
  }

  public static List<List<GemInfo>> getPackedGems(final ModifiableRootModel rootModel) {
    return getPackedGems(GemManager.getAllGems(rootModel));
  }

  public static List<List<GemInfo>> getPackedGems(@NotNull final Sdk sdk) {
    return getPackedGems(GemManager.getInstance().getAllGems(sdk));
  }

  /**
   * Null or empty input gives an immutable empty list. Otherwise duplicates by name and version
   * are dropped before grouping and sorting through packGemsFromMultiValuesMap. For example, two
   * rake 0.8.7 entries become one, while two git gems with the same name and version but different
   * refs both stay.
   */
  public static List<List<GemInfo>> getPackedGems(final Collection<GemInfo> gemInfoCollection) {
    if (gemInfoCollection == null || gemInfoCollection.isEmpty()) {
      return Collections.emptyList();
    }
    // The unchecked cast below relies on every element being a GemInfo.
    final List gemList = Arrays.asList(gemInfoCollection.toArray());
    final MultiValuesMap<String, GemInfo> name2Gem = new MultiValuesMap<String, GemInfo>();
    for (GemInfo gemInfo : (List<GemInfo>) gemList) {
      final Collection<GemInfo> gemInfos = name2Gem.get(gemInfo.getName());
      if (gemInfos != null && isSameGemInstalled(gemInfo, gemInfos)) {
        continue;
      }
      name2Gem.put(gemInfo.getName(), gemInfo);
    }

    return packGemsFromMultiValuesMap(name2Gem);
  }

  /**
   * The result comes from the first existing gem with the same name and version. If both that gem
   * and the new one are git gems, their refs decide the answer; otherwise it counts as installed.
   */
  private static boolean isSameGemInstalled(final GemInfo gem, final Collection<GemInfo> existing) {
    for (GemInfo gemInfo : existing) {
      if(GemSearchUtil.hasSameNameAndVersion(gem.getName(), gem.getVersion(), gemInfo)) {
        if(gem.isGit() && gemInfo.isGit()) {
          return Comparing.strEqual(gem.getRef(), gemInfo.getRef());
        }
        return true;
      }
    }
    return false;
  }


  /**
   * If any argument is null, the result is an immutable empty set. Otherwise it is the Rails gem
   * plus whatever the requirements resolver finds among all of the module's gems, merged in a
   * HashSet so repeats collapse.
   */
  public static Set<GemInfo> buildRailsGemSet(final Sdk sdk, final Module module, final GemInfo railsGemInfo) {
    if (sdk == null || module == null || railsGemInfo == null) {
      return Collections.emptySet();
    }

    final Set<GemInfo> gemInfoSet = new HashSet<GemInfo>();
    gemInfoSet.add(railsGemInfo);

    final GemRequirementsResolver resolver = new GemRequirementsResolver(sdk, GemManager.getAllGems(module), gemInfoSet);
    gemInfoSet.addAll(resolver.resolveDependencies());
    return gemInfoSet;
  }

  public static void addRailsGems(final Module module, final String version, final Sdk sdk) {
    addGems(module, collectRailsGems(module, version, sdk));
  }

  public static Collection<GemInfo> collectRailsGems(final Module module, final @Nullable String version, final Sdk sdk) {
    // In unit test mode a missing Rails gem triggers one refresh of the SDK's roots and a retry.
    // The assert then lists the available gem names to explain a failure.
    GemInfo gemInfo = findRailsGem(version, sdk);
    if (ApplicationManager.getApplication().isUnitTestMode()){
      if(gemInfo == null) {
        GemManager.getInstance().refreshRootsInTestMode(sdk);
        gemInfo = findRailsGem(version, sdk);
      }
      final Collection<GemInfo> allGems = GemManager.getInstance().getAllGems(sdk);
      assert gemInfo !=null : "Could not find Rails gem. Available gems: " + StringUtil.join(allGems, new Function<GemInfo, String>() {
        public String fun(GemInfo gemInfo) {
          return gemInfo.getName();
        }
      }, ", ");
    }
    // Outside test mode a missing Rails gem simply gives an empty set, and addRailsGems then
    // changes nothing.
    if (gemInfo != null) {
      return buildRailsGemSet(sdk, module, gemInfo);
    }
    return Collections.emptySet();
  }

  @Nullable
  private static GemInfo findRailsGem(final String version, final Sdk sdk) {
    final GemInfo gemInfo;
    if (version == null) {
      gemInfo = GemSearchUtil.findGem(sdk, "rails");
    } else {
      gemInfo = GemSearchUtil.findGem(sdk, GemDependency.create("rails", version));
    }
    return gemInfo;
  }

  public static void addGems(final Module module, final Collection<GemInfo> gemsToAdd) {
    // Returns early on an empty collection, so no write action or modifiable model is created.
    if(gemsToAdd.isEmpty()) {
      return;
    }
    // The root model is fetched, changed and committed inside a single write action, as the
    // platform requires for project model changes.
    ApplicationManager.getApplication().runWriteAction(
      new Runnable() {
        public void run() {
          final ModifiableRootModel rootModel = GemModificationUtil.getModuleModifiableModel(module);
          GemManager.addGemsToModule(rootModel, gemsToAdd);
          GemModificationUtil.commitModuleModifiableModel(rootModel);
        }
      }
    );
  }

  public static void removeGems(final Module module, final Collection<GemInfo> gemsToRemove) {
    if(gemsToRemove.isEmpty()) {
      return;
    }
    ApplicationManager.getApplication().runWriteAction(
      new Runnable() {
        public void run() {
          final ModifiableRootModel rootModel = GemModificationUtil.getModuleModifiableModel(module);
          GemManager.removeGemsFromModule(rootModel, gemsToRemove);
          GemModificationUtil.commitModuleModifiableModel(rootModel);
        }
      }
    );
  }

  public static void updateInvalidGems(final Module module, final Sdk sdk) {
    ApplicationManager.getApplication().runWriteAction(
      new Runnable() {
        public void run() {
          final ModifiableRootModel rootModel = GemModificationUtil.getModuleModifiableModel(module);
          // The model is committed only when something changed; otherwise it is disposed so the
          // modifiable model is not left open.
          final boolean wereUpdated = GemManager.updateInvalidGems(rootModel, sdk);
          if(wereUpdated) {
            GemModificationUtil.commitModuleModifiableModel(rootModel);
          } else {
            GemModificationUtil.disposeModuleModifiableModel(rootModel);
          }
        }
      }
    );
  }

  @Nullable
  public static String getGemReadme(@NotNull final VirtualFile gemRoot) {
    VirtualFile readmeFile = null;

    for (VirtualFile f : gemRoot.getChildren()) {
      if(README.equals(f.getNameWithoutExtension().toLowerCase())) {
        readmeFile = f;
        break;
      }
    }

    if (readmeFile != null) {
      try {
        return VfsUtil.loadText(readmeFile);
      } catch (IOException e) {
        LOG.warn("Failed to read description", e);
      }
    }

    return null;
  }

  @Nullable
  static VirtualFile getSpecFolder(VirtualFile gemDir) {
    VirtualFile parent = gemDir != null ? gemDir.getParent() : null;
    return parent != null ? parent.findChild("specifications") : null;
  }

  /**
   * Any gem in gemNames found for the module is enough. Failing that, the module needs Rails
   * support and a plugins root that contains one of pluginDirNames.
   */
  public static boolean isGemOrRailsPluginSupportEnabled(@NotNull final Module module,
                                                         @NotNull final String[] gemNames,
                                                         @NotNull final String[] pluginDirNames) {
    for (final String gemName : gemNames) {
      if(GemSearchUtil.findGem(module, gemName) != null) {
        return true;
      }
    }
    if(!RailsFacetUtil.hasRailsSupport(module)) {
      return false;
    }
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    assert paths != null;
    final VirtualFile pluginsDir = RailsUtil.getPluginsRoot(module);
    if (pluginsDir != null && pluginsDir.isValid()) {
      for (final String pluginDirName : pluginDirNames) {
        if (pluginsDir.findChild(pluginDirName) != null) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The gem's lib folder wins. Otherwise the first name in pluginDirNames found under the plugins
   * root decides, and its lib child is returned even if that is null, so later names are not
   * tried.
   */
  @Nullable
  public static VirtualFile getGemOrRailsPluginLibDir(@NotNull final Module module,
                                                      @NotNull final String gemName,
                                                      @NotNull final String[] pluginDirNames) {
    final GemInfo gemInfo = GemSearchUtil.findGem(module, gemName);
    if (gemInfo != null) {
      return gemInfo.getLibFolder();
    }
    if(!RailsFacetUtil.hasRailsSupport(module)) {
      return null;
    }
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    assert paths != null;
    final VirtualFile pluginsDir = RailsUtil.getPluginsRoot(module);
    if (pluginsDir != null && pluginsDir.isValid()) {
      for (final String pluginDirName : pluginDirNames) {
        final VirtualFile railsExt = pluginsDir.findChild(pluginDirName);
        if (railsExt != null) {
          return railsExt.findChild("lib");
        }
      }
    }
    return null;
  }

  @Nullable
  public static VirtualFile getSpecFile(VirtualFile gemDir) {
    VirtualFile parent = gemDir != null ? gemDir.getParent() : null;
    VirtualFile specFolder = parent != null ? GemUtil.getSpecFolder(parent) : null;
    VirtualFile specificationFile = specFolder != null ? specFolder.findChild(gemDir.getName() + GemUtil.GEMSPEC) : null;
    return specificationFile != null ? specificationFile : BundlerUtil.getGitGemSpec(gemDir);
  }

  /**
   * Adds the SDK's copy of the gem if the module lacks it, then reports whether the module can now
   * find the gem by name.
   */
  public static boolean addGemSupport(@NotNull final Module module, @NotNull final String gemName) {
    final Collection<GemInfo> gemsToAdd = collectGems(module, RubySdkType.findRubySdkForModule(module), gemName);
    addGems(module, gemsToAdd);
    return GemSearchUtil.findGem(module, gemName) != null;
  }
  public static List<GemInfo> collectGems(@NotNull final Module module, @Nullable final Sdk sdk, @NotNull final String gemName) {
    return collectGems(module, sdk, gemName, null);
  }
  /**
   * Returns at most one gem: the SDK's match, and only when the module cannot already find that
   * name and version. Test mode refreshes once and asserts, as in collectRailsGems.
   */
  public static List<GemInfo> collectGems(@NotNull final Module module, @Nullable final Sdk sdk, @NotNull final String gemName, @Nullable final String version) {
    final List<GemInfo> gemsToAdd = new ArrayList<GemInfo>();
    GemInfo friendlyVersion = GemSearchUtil.findGem(sdk, gemName, version);
    final GemInfo gemInfo = GemSearchUtil.findGem(module, gemName, version);
    if (ApplicationManager.getApplication().isUnitTestMode()){
      if(friendlyVersion == null) {
        GemManager.getInstance().refreshRootsInTestMode(sdk);
        friendlyVersion = GemSearchUtil.findGem(sdk, gemName, version);
      }
      assert friendlyVersion !=null;
    }
    if(friendlyVersion != null && gemInfo == null) {
      gemsToAdd.add(friendlyVersion);
    }
    return gemsToAdd;
  }
  /**
   * The return value requires gemName to be found and, when dependencies are included,
   * dependencyName as well.
   */
  public static boolean addGemSupport(final Module module, boolean includeDependiences, String gemName, @Nullable String version, String dependencyName, @Nullable String dependencyVersion) {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    final Collection<GemInfo> gemsToAdd = collectGems(module, sdk, includeDependiences, gemName, version, dependencyName, dependencyVersion);
    addGems(module, gemsToAdd);
    return GemSearchUtil.findGem(module, gemName) != null && (!includeDependiences || GemSearchUtil.findGem(module, dependencyName) != null);
  }

  /**
   * With includeDependiences set, gemName and version are ignored. The dependency gem is collected
   * together with what the resolver derives from it against all of the module's gems. Without it,
   * this behaves like the four-argument collectGems.
   */
  public static List<GemInfo> collectGems(final Module module,
                                          final Sdk sdk,
                                          boolean includeDependiences,
                                          String gemName,
                                          @Nullable String version,
                                          String dependencyName, @Nullable String dependencyVersion) {
    final List<GemInfo> gemsToAdd = new ArrayList<GemInfo>();
    if (includeDependiences) {
      GemInfo dependency = GemSearchUtil.findGem(sdk, dependencyName, dependencyVersion);
      final GemInfo dependencyGemInfo = GemSearchUtil.findGem(module, dependencyName, dependencyVersion);
      if (ApplicationManager.getApplication().isUnitTestMode()){
        if(dependency == null) {
          GemManager.getInstance().refreshRootsInTestMode(sdk);
          dependency = GemSearchUtil.findGem(sdk, dependencyName, dependencyVersion);
        }
        assert dependency !=null;
      }
      // Nothing is collected if the module already has the dependency, so the resolver is not run
      // in that case.
      if (dependency != null && dependencyGemInfo == null) {
        gemsToAdd.add(dependency);
        final GemRequirementsResolver resolver = new GemRequirementsResolver(sdk,
                                                                             GemManager.getAllGems(module),
                                                                             Collections.singleton(dependency));
        gemsToAdd.addAll(resolver.resolveDependencies());
      }

    } else {
      GemInfo friendlyVersion = GemSearchUtil.findGem(sdk, gemName, version);
      final GemInfo gemInfo = GemSearchUtil.findGem(module, gemName, version);
      if (ApplicationManager.getApplication().isUnitTestMode()){
        if(friendlyVersion == null) {
          GemManager.getInstance().refreshRootsInTestMode(sdk);
          friendlyVersion = GemSearchUtil.findGem(sdk, gemName, version);
        }
        assert friendlyVersion !=null;
      }
      if(friendlyVersion != null && gemInfo == null) {
        gemsToAdd.add(friendlyVersion);
      }
    }
    return gemsToAdd;
  }

  /**
   * Marks as filtered every plain file and the directories named examples, test, spec, features,
   * docs or doc. For example a lib directory gives false and a README file gives true.
   */
  public static boolean isFilteredGemChild(VirtualFile file) {
    String dirName = file.getName();

    return !file.isDirectory() ||
           dirName.equals("examples") ||
           dirName.equals("test") ||
           dirName.equals("spec") ||
           dirName.equals("features") || dirName.equals("docs") ||
           dirName.equals("doc");
  }
}
