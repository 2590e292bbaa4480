/*
 * Fills a FileSymbolTree with symbols from Rails-related Ruby files: gem entry scripts named by
 * environment files and the Bundler Gemfile, ActionView helpers, ActiveRecord connection adapters,
 * ActiveSupport core extensions, and vendor/plugin libraries. Each public loader finds a set of
 * VirtualFiles and passes them to buildSymbolTrees or addFilesToFilesymbol, which call
 * buildSymbolTree on the tree with a chosen InterpretationMode. Vendor init.rb scripts are also
 * run through RubyPsiInterpreter against the tree's root symbol. getRailsOuterLoadPaths and
 * getRailsAdditionalLoadPaths only compute directory lists for a module and do not touch any tree.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.detector.RubyGemDetector;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MetaPsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public class RailsRequireUtil {
  private RailsRequireUtil() {}

  /**
   * Gathers gem entry scripts from three sources in this order: the main environment file, each
   * Ruby file directly inside the environments folder, and the Bundler Gemfile. It then builds
   * them all in FULL mode. Because utils is a list, a gem named in several sources is added once
   * per mention.
   */
  public static void loadEnvironmentGemLibraries(FileSymbolTree fileSymbolTree, @NotNull Module module, @NotNull Sdk sdk) {
    // A single detector is reused for every source file scanned below.
    final RubyGemDetector gemDetector = new RubyGemDetector();
    final List<VirtualFile> utils = new ArrayList<VirtualFile>();

    final RFile environment = RailsUtil.getEnvironment(module);
    if (environment != null) {
      addGemScriptFiles(environment, utils, sdk, gemDetector, module);
    }

    // Also look at the environment files stored separately in the environments folder
    final RailsApp app = RailsApp.fromModule(module);
    if (app != null) {
      final VirtualFile envFolder = app.getEnvironmentsRoot();
      if (envFolder != null) {
        final PsiManager psi = PsiManager.getInstance(fileSymbolTree.getProject());
        // Only direct children are examined; subfolders of the environments folder are not
        // descended into.
        for (VirtualFile envFile : envFolder.getChildren()) {
          if (RubyVirtualFileScanner.isRubyFile(envFile)) {
            final PsiFile psiEnvFile = psi.findFile(envFile);
            if (psiEnvFile != null && psiEnvFile instanceof RFile) {
              addGemScriptFiles((RFile) psiEnvFile, utils, sdk, gemDetector, module);
            }
          }
        }
      }
    }
    // Taking care off Bundler. Library names are defined in the Gemfile.
    BundlerUtil.addBundlerScript(utils, module);
    final RFile bundlerGemFile = BundlerUtil.getBundlerFile(module);
    if (bundlerGemFile != null) {
      addGemScriptFiles(bundlerGemFile, utils, sdk, gemDetector, module);
    }
    // Nothing is built when no source produced a file.
    if (!utils.isEmpty())  {
      buildSymbolTrees(utils, fileSymbolTree, InterpretationMode.FULL);
    }
  }

  /**
   * For each requirement detected in gemFile that resolves to a gem with a lib folder, chooses a
   * script name and appends the matching file to files. Requirements whose gem, lib folder or
   * script cannot be found are dropped without any error.
   */
  private static void addGemScriptFiles(RFile gemFile, List<VirtualFile> files, Sdk sdk, RubyGemDetector
    gemDetector, Module module) {
    for (GemRequirement requirement : gemDetector.detect(sdk, gemFile)) {
      final GemInfo gemInfo = GemSearchUtil.findGem(module, requirement);
      if (gemInfo != null) {
        final VirtualFile gemLibFolder = gemInfo.getLibFolder();
        if (gemLibFolder != null) {
          // The first dependency that declares a lib script wins. If none does, the requirement's
          // own name is used. For example, requirement "foo" with no lib script looks for
          // lib/foo.rb and then lib/foo.
          String actualLibName = null;
          for (GemDependency dep : requirement.getDependencies()) {
            actualLibName = dep.getLibScript();
            if (actualLibName != null) break;
          }
          if (actualLibName == null) actualLibName = requirement.getName();
          // The name with ".rb" appended is tried first; the bare name is only a fallback.
          VirtualFile prelude = gemLibFolder.findFileByRelativePath(actualLibName + ".rb");
          if (prelude == null) {
            prelude = gemLibFolder.findFileByRelativePath(actualLibName);
            // A directory with that name cannot serve as a script, so it is discarded and the gem
            // contributes nothing.
            if (prelude != null && prelude.isDirectory()) prelude = null;
          }
          if (prelude != null) {
            files.add(prelude);
          }
        }
      }
    }
  }

  /**
   * @param mode the {@link InterpretationMode} to use
   */
  public static void loadBuiltInHelpers(FileSymbolTree fileSymbolTree, @NotNull final InterpretationMode mode) {
    // For each file named action_view, the helpers come from the sibling action_view folder. For
    // example, .../lib/action_view.rb leads to .../lib/action_view/.
    for (VirtualFile actionViewFile : RFileUtil.findFilesForName(fileSymbolTree, "action_view", null, false)) {
      final VirtualFile currentRoot = actionViewFile.getParent();
      // A file with no parent has no sibling folder to look in, so it is skipped.
      if (currentRoot == null) continue;
      final VirtualFile viewHelper = currentRoot.findChild("action_view");
      if (viewHelper != null) {
        buildSymbolTrees(getBuiltInHelpers(viewHelper), fileSymbolTree, mode);
      }
    }
  }

  /**
   * Keeps only the Ruby files gathered under root whose name without extension ends in "_helper".
   * For example, form_helper.rb is kept and helpers.rb is dropped. The set removes duplicates, so
   * the returned order follows HashSet iteration and is not fixed.
   */
  private static @NotNull List<VirtualFile> getBuiltInHelpers(@NotNull VirtualFile root) {
    final Set<VirtualFile> filesToScan = new HashSet<VirtualFile>();

    RubyVirtualFileScanner.addRubyFiles(root, filesToScan);

    final List<VirtualFile> files = new ArrayList<VirtualFile>();
    for (VirtualFile file : filesToScan) {
      final String nameWithoutExtension = file.getNameWithoutExtension();
      if (nameWithoutExtension.endsWith("_helper")) {
        files.add(file);
      }
    }

    return files;
  }

  /**
   *
   * @param fileSymbolTree the {@link org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree} to use.
   *                       Can be {@code null}
   * @param mode the {@link InterpretationMode} to use
   */
  public static void loadDBAdapters(@Nullable FileSymbolTree fileSymbolTree, @NotNull final InterpretationMode mode) {
    // A null tree makes the call a no-op.
    if (null == fileSymbolTree) return;
    // Each active_record file found contributes the connection adapters from its sibling
    // active_record folder.
    for (VirtualFile activeRecordFile : RFileUtil.findFilesForName(fileSymbolTree, "active_record", null, false)) {
      buildSymbolTrees(getBuiltInAdapters(activeRecordFile), fileSymbolTree, mode);
    }
  }

  /**
   * @param mode the {@link InterpretationMode} to use
   */
  public static void loadCoreExtensions(FileSymbolTree fileSymbolTree, @NotNull final InterpretationMode mode) {
    // Each active_support file found contributes the extension files next to it; see
    // getBuiltCoreExtensions.
    for (VirtualFile activeSupportFile : RFileUtil.findFilesForName(fileSymbolTree, "active_support", null, false)) {
      buildSymbolTrees(getBuiltCoreExtensions(activeSupportFile), fileSymbolTree, mode);
    }
  }

  public static List<VirtualFile> getBuiltCoreExtensions(@NotNull VirtualFile root) {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    final VirtualFile parent = root.getParent();
    final VirtualFile activeSupportFolder = parent.findChild("active_support");
    if (activeSupportFolder != null) {
      /* Scanning for core_ext extensions */
      final VirtualFile extensionsFolder = activeSupportFolder.findChild("core_ext");
      if (extensionsFolder != null) {
        RubyVirtualFileScanner.addRubyFiles(extensionsFolder, result);
      }
      /* Scanning for vendor packages */
      final VirtualFile vendorFolder = activeSupportFolder.findChild("vendor");
      if (vendorFolder != null) {
        /* Loop through vendors */
        for (VirtualFile vendor : vendorFolder.getChildren()) {
          /* Everything but ruby scripts is filtered out here */
          for (VirtualFile vendorLib : vendor.getChildren()) {
            // Only entries whose file type is Ruby are kept, so folders inside a vendor package
            // are neither added nor scanned.
            if (vendorLib.getFileType() == RubyFileType.RUBY) {
              result.add(vendorLib);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Builds the symbol tree of each given file with the given mode.
   */
  private static void buildSymbolTrees(List<VirtualFile> libs, FileSymbolTree fileSymbolTree, final InterpretationMode mode) {
    // Files are built one by one in list order, all with the same mode.
    for (VirtualFile lib : libs) {
      fileSymbolTree.buildSymbolTree(lib, mode, false);
    }
  }

  @NotNull
  private static List<VirtualFile> getBuiltInAdapters(@NotNull VirtualFile root) {
    final VirtualFileManager fileManager = VirtualFileManager.getInstance();
    String nameWithoutExt = FileUtil.getNameWithoutExtension(root.getUrl());
    final VirtualFile adaptersFolder = fileManager.findFileByUrl(nameWithoutExt + '/' + "connection_adapters");
    // Without a connection_adapters folder the result is an empty, immutable list.
    if (null == adaptersFolder) {
      return Collections.emptyList();
    }

    List<VirtualFile> result = new ArrayList<VirtualFile>();

    RubyVirtualFileScanner.addRubyFiles(adaptersFolder, result);

    return result;
  }

  /**
   * Collects data from vendor/plugins folder and put libraries (files and folders) into files-list.
   * All libs (but edge) will be placed into libFilesForSymbols map with name = library full path.
   * libFilesForGlobalSearch collection contains all files from all libs that will be processed later
   * to collect all global variables.
   *
   * @param railsAppPaths       RailsApp path model.
   * @param libFilesForSymbols  Files for symbols.
   * @param vendorLibFilesForGlobalSearch Files to be interpreted later.
   */
  private static void collectVendorLibFiles(@NotNull final StandardRailsPaths railsAppPaths,
                                            @NotNull final List<VirtualFile> libFilesForSymbols,
                                            final List<VirtualFile> vendorLibFilesForGlobalSearch) {
    // The vendor root is resolved from its URL; if it does not exist, neither output list is
    // changed.
    final String url = railsAppPaths.getVendorRootURL();
    final VirtualFile vendorRoot = VirtualFileManager.getInstance().findFileByUrl(url);
    if (vendorRoot != null) {
      // The TreeMap is keyed by file path, so the result is in path order and a file reached
      // twice, for example as name.rb and again under lib, appears only once.
      final TreeMap<String, VirtualFile> vendorLibs = new TreeMap<String, VirtualFile>();
      addPluginsAndVendorLibFiles(vendorRoot, vendorLibs, railsAppPaths.getEdgeRailsRootURL(), vendorLibFilesForGlobalSearch);
      libFilesForSymbols.addAll(vendorLibs.values());
    }
  }

  private static void addPluginsAndVendorLibFiles(final VirtualFile vendorRoot,
                                                  final Map<String, VirtualFile> vendorLibFilesForSymbols,
                                                  @NotNull final String edgeRailsRootURL,
                                                  final List<VirtualFile> filesForGlobalSearch) {
    final ArrayList<VirtualFile> subDirs = new ArrayList<VirtualFile>();
    RubyVirtualFileScanner.addFilesFromDirectory(vendorRoot, subDirs, false, false, true);
    // Sorting the subdirectories makes the visiting order follow the comparator rather than the
    // file system.
    Collections.sort(subDirs, new VirtualFileUtil.VirtualFilesComparator());
    for (VirtualFile vendorLib : subDirs) {
      final String rootUrl = vendorLib.getUrl();
      // This is a prefix test on URLs, so any library whose URL begins with the edge Rails root
      // URL is skipped.
      if (rootUrl.startsWith(edgeRailsRootURL)) continue; // edge rails is skipped
      /* A single ruby script file under vendor/plugins */
      VirtualFile file = vendorLib.findChild("init.rb");
      if (null != file) {
        // init.rb goes both into the symbol map and into the list interpreted later. A script
        // named after the library goes only into the symbol map.
        vendorLibFilesForSymbols.put(file.getPath(), file);
        filesForGlobalSearch.add(file);
      }
      /* If there exists a single ruby script under vendor/plugins with the same name as the lib. */
      file = vendorLib.findChild(vendorLib.getName() + '.' + RubyFileType.RUBY.getDefaultExtension());
      if (null != file) {
        vendorLibFilesForSymbols.put(file.getPath(), file);
      }

      final VirtualFile libQuery = vendorLib.findChild("lib");
      if (null != libQuery) {
        // Ruby files from the library's lib folder are added to the same map.
        RubyVirtualFileScanner.addRubyFiles(libQuery, vendorLibFilesForSymbols);
      }
    }
  }

  /**
   * Builds symbol trees for the vendor and plugin libraries (except edge rails)
   * and interprets their init scripts.
   *
   * @param fileSymbolTree the tree to fill, may be {@code null}
   * @param module the module
   */
  public static void loadAllVendorsLibsWithoutEdgeRails(@Nullable FileSymbolTree fileSymbolTree,
                                                        @NotNull final Module module) {
    // A null tree makes the call a no-op.
    if (null == fileSymbolTree) return;
    final StandardRailsPaths railsAppPaths = RailsFacetUtil.getRailsAppPaths(module);
    // The module must have Rails paths. With assertions disabled, a null value fails later when
    // collectVendorLibFiles reads the vendor URL.
    assert railsAppPaths != null;
    final VirtualFileManager fileManager = VirtualFileManager.getInstance();
    final ArrayList<VirtualFile> libroots = new ArrayList<VirtualFile>();
    final List<VirtualFile> vendorLibFilesForGlobalSearch = new ArrayList<VirtualFile>();
    collectVendorLibFiles(railsAppPaths, libroots, vendorLibFilesForGlobalSearch);
    // Symbol trees are built first, in IGNORE_IMPLICIT_REQUIRES mode. A null fileToSkip means no
    // file is skipped.
    addFilesToFilesymbol(fileSymbolTree, null, libroots);

    // After the trees exist, each collected init.rb is interpreted so its top-level effects land
    // in the tree. Files whose PSI is not an RFile are ignored.
    for (VirtualFile vendorLib : vendorLibFilesForGlobalSearch) {
      final PsiFile libFile = PsiManager.getInstance(module.getProject()).findFile(vendorLib);
      if (libFile instanceof RFile) interpretRubyFile(fileSymbolTree, libFile);
    }
  }

  private static void interpretRubyFile(FileSymbolTree fileSymbolTree, PsiFile vendorLibFile) {
    // The callable wraps the tree's root symbol, so the script is interpreted as if it ran at the
    // top level.
    final MetaPsiCallable fakeCallable =
            new MetaPsiCallable(fileSymbolTree, fileSymbolTree.getRootSymbol());
    RubyPsiInterpreter interpreter = new RubyPsiInterpreter();
    interpreter.interpret(vendorLibFile, fileSymbolTree, fakeCallable);
  }

  /**
   * Returns the vendor root itself first, then the library subdirectories found under the edge
   * Rails, plugins and vendor roots, in that order. Any root that does not exist is skipped.
   */
  public static List<VirtualFile> getRailsOuterLoadPaths(@NotNull Module module) {
    final List<VirtualFile> toProcess = new ArrayList<VirtualFile>();
    addFileIfNotNull(toProcess, RailsUtil.getVendorRoot(module));
    addAdditionalLoadPathLibsRoots(toProcess, RailsUtil.getEdgeRailsRoot(module));
    addAdditionalLoadPathLibsRoots(toProcess, RailsUtil.getPluginsRoot(module));
    addAdditionalLoadPathLibsRoots(toProcess, RailsUtil.getVendorRoot(module));
    return toProcess;
  }

  /**
   * Returns an empty list when the module is not a Rails app. Otherwise the list follows the fixed
   * order below, and only the models and components roots are expanded into the files under them.
   */
  public static List<VirtualFile> getRailsAdditionalLoadPaths(@NotNull final Module module) {
    final List<VirtualFile> files = new ArrayList<VirtualFile>();
    final RailsApp app = RailsApp.fromModule(module);
    if (app == null) return files;
    addFileIfNotNull(files, RailsUtil.getTestMockEnviromentRoot(module));
    addFileIfNotNull(files, RailsUtil.getAppRoot(module));
    addFileIfNotNull(files, RailsUtil.getServicesRoot(module));
    addFileIfNotNull(files, RailsUtil.getApisRoot(module));
    addFileIfNotNull(files, RailsUtil.getConfigRoot(module));
    addFileIfNotNull(files, RailsUtil.getLibsRoot(module));
    addFileIfNotNull(files, app.getControllersRoot());
    addFileIfNotNull(files, app.getHelpersRoot());
    addRelativeDirsUnderRoot(files, app.getModelsRoot(), true);
    addRelativeDirsUnderRoot(files, RailsUtil.getComponentsRoot(module), true);
    return files;
  }

  /**
   * A null file is ignored, so callers can pass lookups that may fail without checking them first.
   */
  private static void addFileIfNotNull(@NotNull final List<VirtualFile> urls, @Nullable final VirtualFile file) {
    if (file != null) urls.add(file);
  }

  private static void addRelativeDirsUnderRoot(@NotNull final List<VirtualFile> urls,
                                               @Nullable VirtualFile root,
                                               final boolean disableDependencies) {
    if (root != null) {
      // Each entry returned by getRelativeFilesUnderRoot is added, and the given
      // disableDependencies flag is passed through to it.
      for (VirtualFile file : RubyVirtualFileScanner.getRelativeFilesUnderRoot(root, disableDependencies, false, true)) {
        addFileIfNotNull(urls, file);
      }
    }
  }

  private static void addAdditionalLoadPathLibsRoots(@NotNull final List<VirtualFile> urls, @Nullable final VirtualFile root) {
    if (root != null) {
      // Only the children that findLibsSubDirectories selects are added, not the root itself.
      for (VirtualFile file : RubyVirtualFileScanner.findLibsSubDirectories(root.getChildren())) {
        addFileIfNotNull(urls, file);
      }
    }
  }

  public static void addFilesToFilesymbol(@NotNull FileSymbolTree fileSymbolTree,
                                           @Nullable VirtualFile fileToSkip,
                                           @NotNull Collection<VirtualFile> files) {
    for (VirtualFile file : files) {
      // The comparison is by reference, so only that same VirtualFile instance is skipped; an
      // equal file held by a different object is still built.
      if (file != fileToSkip) {
        fileSymbolTree.buildSymbolTree(file, InterpretationMode.IGNORE_IMPLICIT_REQUIRES, false);
      }
    }
  }
}
