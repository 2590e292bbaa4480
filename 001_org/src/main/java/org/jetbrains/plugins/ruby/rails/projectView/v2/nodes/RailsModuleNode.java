/*
 * Builds the Rails project-view subtree for one module. getChildren runs a read action that scans
 * the Rails application home directory and turns each scanned entry into a folder or file node.
 * The "app" directory is expanded into its own subfolder and file nodes instead of getting a node
 * of its own. After the scan it appends fixed nodes whose roots exist under the module's Rails
 * paths, plus an External Libraries node unless a module user-data flag hides it. update chooses
 * icons by module type, and contains falls back to the libraries child when the inherited check
 * fails.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.AbstractModuleNode;
import com.intellij.ide.projectView.impl.nodes.LibraryGroupElement;
import com.intellij.ide.projectView.impl.nodes.LibraryGroupNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.ApplicationFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.ConfigFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.ControllersFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.LayoutsFolder;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.LibFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.LogFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.MigrationsFolder;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.MinorFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.MinorFolderWithDoubleNameNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.ModelsFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.PublicFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.RSpecFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.SharedPartialsFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.TestUnitTestsFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.UnclassifiedDBFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.UnclassifiedHelpersFolderNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.UnclassifiedViewsFolderNode;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleTypeBase;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * Tree node for Rails module
 */
public class RailsModuleNode extends AbstractModuleNode implements RailsNodeDescriptor {

  /**
   * Reports directories that pass a customized-name check but match no branch of the name chains
   * below.
   */
  private static final Logger LOGGER = Logger.getInstance(RailsModuleNode.class.getName());

  /**
   * When the module's user data under this key is Boolean.TRUE, getChildren omits the External
   * Libraries node and contains skips the library lookup; null or FALSE leaves libraries shown.
   */
  public static final Key<Boolean> RAILS_VIEW_TEST_MODE_HIDE_LIBRARIES =
    Key.create("RAILS_VIEW_TEST_MODE_HIDE_LIBRARIES");

  /**
   * Localized label read from the plugin's message bundle once, at class initialization.
   */
  public static final String UNCLASSIFIED_TITLE = RBundle.message("rails.project.module.view.nodes.unclassified.mark");

  /**
   * Home subfolder names that createHomeNode maps to dedicated node types; a name added here
   * without a matching branch there reaches the error log and yields no node.
   */
  public static final Set<String> CUSTOMIZED_HOME_SUBFOLDERS_NAMES = new HashSet<String>(
    Arrays.asList("app", "config", "db", "lib", "log", "public", "test", "spec"));
  /**
   * Checked before the customized names, so these entries get no node at all.
   */
  public static final Set<String> IGNORED_HOME_SUBFOLDERS_NAMES = new HashSet<String>(Arrays.asList(".idea", "script"));
  /**
   * App subfolder names with dedicated nodes in addAppSubfolderNodes; other directories under app
   * become MinorFolderWithDoubleNameNode.
   */
  public static final Set<String> CUSTOMIZED_APP_SUBFOLDERS_NAMES = new HashSet<String>(
    Arrays.asList("models", "controllers", "helpers", "views"));

  /**
   * Fixed at construction from the module type; update uses it to pick the Rails icon pair versus
   * the JRails icon pair.
   */
  private final boolean rubyModuleType;

  public RailsModuleNode(@NotNull final Module module, final ViewSettings settings) {
    super(module.getProject(), module, settings);
    final ModuleType moduleType = module.getModuleType();
    this.rubyModuleType = moduleType instanceof RubyModuleTypeBase;
  }

  @NotNull
  public Collection<? extends AbstractTreeNode> getChildren() {
    // Filled inside the read-action runnable below; runReadAction runs it synchronously, so the
    // list is complete when returned.
    final List<AbstractTreeNode> nodesList = new ArrayList<AbstractTreeNode>();
    final Module module = getValue();
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    // Precondition: the module must have Rails paths; the assert only fires when assertions are
    // enabled.
    assert paths != null;

    final VirtualFileManager vfm = VirtualFileManager.getInstance();

    final ViewSettings settings = getSettings();

    final VirtualFile homeDir = RailsFacetUtil.getRailsAppHomeDir(module);
    // Without a home directory the result is empty, with not even the External Libraries node.
    if (homeDir == null) {
      return nodesList;
    }
    final ModuleFileIndex fileIndex = ModuleRootManager.getInstance(module).getFileIndex();

    ApplicationManager.getApplication().runReadAction(new Runnable() {
      public void run() {
        // The directory may have become invalid since it was looked up, in which case nothing is
        // added.
        if (!homeDir.isValid()) {
          return;
        }
        final List<VirtualFile> entries = RubyVirtualFileScanner.searchFilesUnderDirectory(module, homeDir, true);
        for (final VirtualFile virtualFile : entries) {
          // The scanner result can contain the scanned directory itself; it and invalidated
          // entries are skipped.
          if (virtualFile.equals(homeDir) || !virtualFile.isValid()) {
            continue;
          }

          // create home nodes
          final AbstractTreeNode returnNode = RailsModuleNode
            .createHomeNode(virtualFile, fileIndex, module, settings, paths);
          // A null node comes from an ignored name, an unexpected customized name, or "app"; only
          // a directory named "app" is then expanded.
          if (returnNode != null) {
            nodesList.add(returnNode);
          } else {
            // appending application/{models,helpers,controllers}
            final String appHomeName = virtualFile.getName();
            if ("app".equals(appHomeName) && virtualFile.isDirectory()) {
              RailsModuleNode.addAppSubfolderNodes(virtualFile, fileIndex, module, nodesList, settings);
            }
          }
        }
        // appending migrations if no models folder was added
        if (!RailsModuleNode.containsModelsFolder(nodesList) &&
            (vfm.findFileByUrl(paths.getMigrationsRootURL()) != null)) {
          nodesList.add(new MigrationsFolder(module, settings));
        }
        // Each fixed node below is added only when its root URL resolves to an existing file in
        // the virtual file system.
        if (vfm.findFileByUrl(paths.getControllerRootURL()) != null) {
          nodesList.add(new ApplicationFolderNode(module, settings));
        }
        if (vfm.findFileByUrl(paths.getDefaultSharedPartialsRootURL()) != null) {
          nodesList.add(new SharedPartialsFolderNode(module, settings));
        }
        if (vfm.findFileByUrl(paths.getLayoutsRootURL()) != null) {
          nodesList.add(new LayoutsFolder(module, settings));
        }

        // External Libraries node
        if (!isLibrariesHidden(module)) {
          LibraryGroupNode node = new LibraryGroupNode(RailsModuleNode.this.getProject(), new LibraryGroupElement(module), settings);
          nodesList.add(node);
        }
      }
    });

    return nodesList;
  }

  private static boolean isLibrariesHidden(final Module module) {
    // Boolean.TRUE.equals tolerates an absent value, which counts as not hidden.
    return Boolean.TRUE.equals(module.getUserData(RAILS_VIEW_TEST_MODE_HIDE_LIBRARIES));
  }

  /**
   * Linear scan; true as soon as any ModelsFolderNode is present.
   */
  private static boolean containsModelsFolder(final List<AbstractTreeNode> nodesList) {
    for (AbstractTreeNode node : nodesList) {
      if (node instanceof ModelsFolderNode) {
        return true;
      }
    }
    return false;
  }

  /**
   * Appends one node per scanned entry under the app directory. Customized names get dedicated
   * nodes, other directories get double-name minor folders flagged by test-source membership, and
   * files get double-name file nodes rooted at the app URL.
   */
  private static void addAppSubfolderNodes(final VirtualFile parentVFile,
                                           final ModuleFileIndex fileIndex,
                                           final Module module,
                                           final List<AbstractTreeNode> nodesList,
                                           final ViewSettings settings) {
    final String rootUrl = parentVFile.getUrl();
    final List<VirtualFile> entries = RubyVirtualFileScanner.searchFilesUnderDirectory(module, parentVFile, true);
    for (final VirtualFile virtualFile : entries) {
      if (virtualFile.equals(parentVFile) || !virtualFile.isValid()) {
        continue;
      }

      AbstractRailsPsiNodeDescriptor nodeDescriptor = null;
      if (virtualFile.isDirectory()) {
        final String appSubfolderName = virtualFile.getName();

        if (!CUSTOMIZED_APP_SUBFOLDERS_NAMES.contains(appSubfolderName)) {
          nodeDescriptor = new MinorFolderWithDoubleNameNode(module, virtualFile,
                                                             fileIndex.isInTestSourceContent(virtualFile), settings);
        } else if ("controllers".equals(appSubfolderName)) {
          nodeDescriptor = new ControllersFolderNode(module, settings);
        } else if ("models".equals(appSubfolderName)) {
          nodeDescriptor = new ModelsFolderNode(module, settings);
        } else if ("helpers".equals(appSubfolderName)) {
          nodeDescriptor = new UnclassifiedHelpersFolderNode(module, settings);
        } else if ("views".equals(appSubfolderName)) {
          nodeDescriptor = new UnclassifiedViewsFolderNode(module, settings);
        } else {
          // Reached only if CUSTOMIZED_APP_SUBFOLDERS_NAMES holds a name that no branch above
          // handles.
          LOGGER.error("Unexpected folder in Rails view: " + virtualFile.getPath());
        }
      } else {
        // Receives the app directory URL as its root, unlike FileNode in createHomeNode, which
        // receives the home URL.
        nodeDescriptor = new FileWithDoubleNameNode(module, virtualFile, rootUrl, settings);
      }
      nodesList.add(nodeDescriptor);
    }
  }

  /**
   * Maps one entry of the home directory to a node. Directories go through the ignored set, then
   * the customized set, then the name chain; any file becomes a FileNode. Returns null for ignored
   * names, for "app", which the caller expands, and for unmatched customized names.
   */
  @Nullable
  private static AbstractTreeNode createHomeNode(final VirtualFile virtualFile,
                                                 final ModuleFileIndex fileIndex,
                                                 final Module module,
                                                 final ViewSettings settings,
                                                 final StandardRailsPaths paths) {
    // create home nodes
    if (virtualFile.isDirectory()) {

      final String homeSubfolderName = virtualFile.getName();
      if (IGNORED_HOME_SUBFOLDERS_NAMES.contains(homeSubfolderName)) {
        return null;
      }
      // unclassified folders
      if (!CUSTOMIZED_HOME_SUBFOLDERS_NAMES.contains(homeSubfolderName)) {
        // For example, "vendor" is in neither set, so it becomes a MinorFolderNode whose test flag
        // comes from the module file index.
        return new MinorFolderNode(module, virtualFile, fileIndex.isInTestSourceContent(virtualFile), settings);
      }

      // rails customized folders
      if ("spec".equals(homeSubfolderName)) {
        return new RSpecFolderNode(module, settings);
      }

      if ("test".equals(homeSubfolderName)) {
        return new TestUnitTestsFolderNode(module, settings);
      }

      if ("app".equals(homeSubfolderName)) {
        // do nothing here!
        // We add subfolders in main loop
        return null;
      }
      if ("config".equals(homeSubfolderName)) {
        return new ConfigFolderNode(module, settings);
      }
      if ("db".equals(homeSubfolderName)) {
        return new UnclassifiedDBFolderNode(module, settings);
      }
      if ("lib".equals(homeSubfolderName)) {
        return new LibFolderNode(module, settings);
      }
      if ("public".equals(homeSubfolderName)) {
        return new PublicFolderNode(module, settings);
      }
      if ("log".equals(homeSubfolderName)) {
        return new LogFolderNode(module, settings);
      }

      // Falls through to the final return null, so no node is created for this directory.
      LOGGER.error("Unexpected folder in Rails view: " + virtualFile.getPath());
    } else {
      return new FileNode(module, virtualFile, paths.getRailsApplicationHomeURL(), settings);
    }
    return null;
  }

  /**
   * When the module is null or disposed, the node's value is cleared instead of setting icons;
   * otherwise the Ruby module type selects the Rails icons and any other type selects the JRails
   * icons.
   */
  public void update(final PresentationData presentation) {
    super.update(presentation);
    final Module module = getValue();
    if (module != null && !module.isDisposed()) {
      presentation.setOpenIcon(rubyModuleType ? RailsIcons.RAILS_MODULE_OPENED : RailsIcons.JRAILS_MODULE_OPENED);
      presentation.setClosedIcon(rubyModuleType ? RailsIcons.RAILS_MODULE_CLOSED : RailsIcons.JRAILS_MODULE_CLOSED);
    } else {
      setValue(null);
    }
  }

  @Nullable
  @NonNls
  public Condition<AnAction> getPreselectNewActionCondition() {
    // Returns no condition for preselecting a "new" action.
    return null;
  }

  @NotNull
  public SortInfo getSortInformation() {
    // This node uses the default sort information; the weight methods below delegate to it.
    return SortInfo.DEFAULT_NODE;
  }

  public boolean canDelete() {
    return true;
  }

  public int getWeight() {
    return getSortInformation().getWeight();
  }

  public int getTypeSortWeight(final boolean sortByType) {
    return getSortInformation().getTypeSortWeight(sortByType);
  }

  public boolean contains(@NotNull final VirtualFile virtualFile) {
    // When the inherited module check matches, the library search below is skipped.
    if (super.contains(virtualFile)) {
      return true;
    }

    // We have to check libraries children if we "hide libs" switch isn't turned on
    if (!isLibrariesHidden(getValue())) { // not "hide libs"
      // Builds the full child list again through getChildren, including the directory rescan, then
      // delegates to the first LibraryGroupNode; its answer is final even if false.
      for (AbstractTreeNode child : getChildren()) {
        if (child instanceof LibraryGroupNode) {
          return ((LibraryGroupNode)child).contains(virtualFile);
        }
      }
    }

    return false;
  }
}
