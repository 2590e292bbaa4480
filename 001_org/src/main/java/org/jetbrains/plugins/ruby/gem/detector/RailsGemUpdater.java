/*
 * Keeps a Rails module's gem list in step with its Ruby and YAML files. PSI edits to
 * environment.rb, init.rb, files in an environments directory, database.yml, or the removal of a
 * rails directory become delayed updates on a merging queue. When an update runs, a detector reads
 * the gem requirements from the file, a GemRequirementsResolver resolves them against the module's
 * gems, and GemUtil adds the result to the module. A change of Rails version first removes the old
 * rails gem and its resolved dependencies, then reruns updateGemsSupport. init must run before
 * updateRailsGems or the roots listener, because the shared resolver is created there.
 */
package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.ProjectTopics;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfigurationLowLevel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.yaml.psi.YAMLFile;

public class RailsGemUpdater implements Disposable {
  final Module module;
  private GemRequirementsResolver gemRequirementsResolver;
  private final GemDetector<RFile> rubyGemDetector = new RubyGemDetector();
  private final DatabaseGemDetector databaseGemDetector = new DatabaseGemDetector();
  YAMLFile database;
  private String railsVersion;
  private boolean initialized;
  private boolean watchersEnabled;
  /**
   * Waits 5000 ms after the last added update, restarting the timer on each add, so a burst of
   * edits collapses into few runs; pending updates can also absorb one another through
   * RailsGemUpdate.canEat.
   */
  public final MergingUpdateQueue myQueue = new MergingUpdateQueue("UpdateGemsQueue", 5000, true, null).setRestartTimerOnAdd(true);
  private Sdk sdk;

  public RailsGemUpdater(final Module module, @Nullable final Sdk sdk) {
    this.module = module;
    this.sdk = sdk;
    // Ties this updater's lifetime to the module, so it is disposed with it.
    Disposer.register(module, this);
  }

  /**
   * Idempotent through watchersEnabled; the PSI listener is registered with the module as parent
   * disposable, so it is removed when the module goes away.
   */
  public void enableWatchers() {
    if (watchersEnabled) {
      return;
    }

    PsiManager.getInstance(module.getProject()).addPsiTreeChangeListener(new PsiTreeChangeAdapter() {
      public void childAdded(PsiTreeChangeEvent event) {
        handleTreeChange(event, false);
      }

      public void childRemoved(PsiTreeChangeEvent event) {
        handleTreeChange(event, true);
      }

      public void childReplaced(PsiTreeChangeEvent event) {
        handleTreeChange(event, false);
      }

      public void childMoved(PsiTreeChangeEvent event) {
        handleTreeChange(event, false);
      }

      public void childrenChanged(PsiTreeChangeEvent event) {
        handleTreeChange(event, false);
      }
    }, module);

    final ModuleRootListener listener = new ModuleRootListener() {
      public void beforeRootsChange(ModuleRootEvent event) {
      }

      public void rootsChanged(ModuleRootEvent event) {
        // Resets the shared resolver's root gems to the module's current gems; it needs init to
        // have created the resolver.
        gemRequirementsResolver.setRootGems(GemManager.getAllGems(module));
      }
    };
    final MessageBusConnection connection = module.getProject().getMessageBus().connect();
    connection.subscribe(ProjectTopics.PROJECT_ROOTS, listener);
    // Disposing the module also closes this message bus connection.
    Disposer.register(module, connection);

    watchersEnabled = true;
  }

  public void updateDependencies() {
    final RFile[] gemProviders = RailsUtil.getGemProviders(module);
    for (RFile gemProvider : gemProviders) {
      updateRailsGems(gemProvider);
    }

    // Kept in the field so that setSdk can reuse it before init has run.
    database = RailsUtil.getDatabase(module);
    updateDatabaseGems(database);
  }

  private void updateDatabaseGems(@Nullable final YAMLFile database) {
    if (database == null) {
      return;
    }

    // A fresh resolver is built from the module's gems and the database requirements alone, so the
    // shared resolver's state is not touched here.
    final Set<GemRequirement> dbGemDependencies = databaseGemDetector.detect(sdk, database);
    final GemRequirementsResolver gemRequirementsResolver =
      new GemRequirementsResolver(sdk, GemManager.getAllGems(module), Collections.<GemInfo>emptySet(), dbGemDependencies);
    final Set<GemInfo> gemInfos = gemRequirementsResolver.resolveDependencies();
    GemUtil.addGems(module, gemInfos);

    // Records the database requirements against the database.yml file they came from.
    GemRequirementsHolder.getInstance(module).updateRequirements(dbGemDependencies, database, null);
  }

  private void updateRailsGems(@Nullable final RFile gemProvider) {
    if (gemProvider != null) {
      final Set<GemRequirement> rubyGemDependencies = rubyGemDetector.detect(sdk, gemProvider);

      // update non-user gems if necessary
      final String currentVersion = RailsUtil.getRailsVersion(module);
      // Searches with the stored railsVersion before it is overwritten, so gemInfo describes the
      // previous rails gem: with stored "2.0.2" and current "2.1.0", the 2.0.2 gem is found and
      // removed below.
      final GemInfo gemInfo = GemSearchUtil.getFullGem(sdk, GemSearchUtil.findGem(module, "rails", railsVersion));
      // strEqual treats two nulls as equal, so a module with no Rails version both times does
      // nothing here.
      if (!Comparing.strEqual(railsVersion, currentVersion)) {
        railsVersion = currentVersion;

        if (gemInfo != null) {
          final GemRequirementsResolver gemRequirementsResolver =
            new GemRequirementsResolver(sdk, GemManager.getAllGems(module), Collections.singletonList(gemInfo));
          // The resolved set is what the old rails gem pulls in; it is removed together with rails
          // itself.
          final Set<GemInfo> toRemove = gemRequirementsResolver.resolveDependencies();
          final ArrayList<GemInfo> railsGems = new ArrayList<GemInfo>(toRemove);
          railsGems.add(gemInfo);
          GemUtil.removeGems(module, railsGems);
        }

        final BaseRailsFacetConfiguration facetConfiguration = RailsFacetUtil.getRailsFacetConfiguration(module);
        // Re-adds rails gems for the new version and refreshes SDK and database gems.
        updateGemsSupport(module, facetConfiguration, this);
      }

      // update user gems
      gemRequirementsResolver.setAdditionalRequirements(rubyGemDependencies);
      GemUtil.addGems(module, gemRequirementsResolver.resolveDependencies());
    }

    // Runs even when gemProvider is null.
    GemUtil.updateInvalidGems(module, sdk);
  }

  private void handleTreeChange(PsiTreeChangeEvent event, boolean removed) {
    PsiFile file = event.getFile();

    final PsiElement child = event.getChild();

    // On an add or remove the event may carry no file, but the child itself may be the file.
    if (file == null && child instanceof PsiFile) {
      file = (PsiFile)child;
    }

    // Only a removal of a directory named rails counts; adding or renaming one does not.
    final boolean removedRailsDir = removed && child instanceof PsiDirectory && "rails".equals(((PsiDirectory)child).getName());
    final boolean environmentFile = file instanceof RFile && "environment.rb".equals(file.getName());
    final boolean initFile = file instanceof RFile && "init.rb".equals(file.getName());
    final PsiDirectory parent = file != null ? file.getParent() : null;
    final boolean environmentFiles = file instanceof RFile && parent != null && "environments".equals(parent.getName());
    final boolean dbFile = file instanceof YAMLFile && "database.yml".equals(file.getName());

    if (environmentFile || initFile || removedRailsDir || environmentFiles) {
      // The identity is the removed directory or the changed file; the queue uses it to merge
      // updates.
      final RailsGemUpdate cmd = new RailsGemUpdate(removedRailsDir ? child : file) {
        public void run() {
          // A directory identity means the rails directory was removed, so the environment file is
          // looked up afresh.
          final RFile file =
            myIdentity instanceof PsiDirectory ? RailsUtil.getEnvironment(module) : (RFile)myIdentity;
          // The file is checked again at run time because the queue delay may have left it
          // invalid. Unless this was a removal, it proceeds only when the event's own file, or
          // its child (an added file), is this file.
          if (file != null && file.isValid() && (removed || event.getFile() == file || event.getChild() == file)) {

            if (initFile) {
              // An init.rb counts only when its grandparent directory is the plugins root, as in
              // plugins/foo/init.rb.
              final VirtualFile routesRoot = RailsApp.fromModule(module).getPluginsRoot();
              if (!isInDirectory(file, routesRoot)) {
                return;
              }
            }
            else if (environmentFiles) {
              // A file in an environments directory counts only when its grandparent is the config
              // root, as in config/environments/x.rb.
              final VirtualFile routesRoot = RailsApp.fromModule(module).getConfigRoot();
              if (!isInDirectory(file, routesRoot)) {
                return;
              }
            }

            updateRailsGems(file);
          }
        }
      };
      myQueue.queue(cmd);
    }
    else if (dbFile) {
      final RailsGemUpdate cmd = new RailsGemUpdate(file) {
        public void run() {
          // database.yml is found again at run time and updated only if the event's file or child
          // is that same file.
          database = RailsUtil.getDatabase(module);
          if (database != null && (event.getFile() == database || event.getChild() == database)) {
            updateDatabaseGems(database);
          }
        }
      };
      myQueue.queue(cmd);
    }
  }

  /**
   * Compares the file's grandparent directory with dir by identity; a file without a virtual file
   * or grandparent gives a null grandparent.
   */
  private static boolean isInDirectory(RFile file, VirtualFile dir) {
    final VirtualFile virtualFile = file.getVirtualFile();
    final VirtualFile vFile = virtualFile != null ? virtualFile.getParent() : null;
    return (vFile != null ? vFile.getParent() : null) == dir;
  }

  /**
   * Compares by reference. Once init has created the resolver, the new SDK triggers a full update;
   * before that only database gems are updated, and only if database was set earlier.
   */
  public void setSdk(@Nullable Sdk sdk) {
    if (this.sdk == sdk) {
      return;
    }

    this.sdk = sdk;
    if (gemRequirementsResolver != null) {
      gemRequirementsResolver.setSdk(sdk);
      updateDependencies();
    }
    else {
      updateDatabaseGems(database);
    }
  }

  /**
   * Nothing to release here; the listener and the connection are registered with the module.
   */
  public void dispose() {
  }

  /**
   * Runs once and is skipped for a disposed module; railsVersion starts from the rails gem found
   * at that moment.
   */
  public void init() {
    if (!initialized && !module.isDisposed()) {
      gemRequirementsResolver = new GemRequirementsResolver(sdk, GemManager.getAllGems(module));
      final GemInfo railsGem = GemSearchUtil.findGem(module, "rails");
      railsVersion = railsGem != null ? railsGem.getVersion() : null;
      initialized = true;
    }
  }

  /**
   * Runs at once when the module is loaded and the project initialized; otherwise it is deferred
   * until project startup, and a disposed project skips it. updater may be null.
   */
  public static void updateGemsSupport(final Module module,
                                       final BaseRailsFacetConfiguration facetConfiguration,
                                       final RailsGemUpdater updater) {
    // The cast requires the configuration to be the low-level type.
    final BaseRailsFacetConfigurationLowLevel facetConfigurationlowLevel = (BaseRailsFacetConfigurationLowLevel)facetConfiguration;
    final Runnable runnable = new Runnable() {
      public void run() {
        if (updater != null) {
          updater.init();
        }
        final RFile environment = RailsUtil.getEnvironment(module);

        // Rails gems are added only when they were not removed, an environment file exists and no
        // rails gem is present.
        if (!facetConfigurationlowLevel.wasRailsGemsRemoved() && environment != null) {
          if (GemSearchUtil.findGem(module, "rails") == null) {
            // add rails gems
            GemUtil.addRailsGems(module,
                                 RailsUtil.getRailsVersion(module),
                                 facetConfigurationlowLevel.getSdk());
          }
        }

        if (updater != null) {
          // setSdk may itself run updateDependencies when the SDK differs.
          updater.setSdk(facetConfigurationlowLevel.getSdk());
          final YAMLFile database = RailsUtil.getDatabase(module);
          updater.updateDatabaseGems(database);
        }

        // A write action is needed because the module's root model is modified and committed.
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          public void run() {
            final ModifiableRootModel rootModel = GemModificationUtil.getModuleModifiableModel(module);
            GemManager.updateInvalidGems(rootModel, facetConfigurationlowLevel.getSdk());
            GemModificationUtil.commitModuleModifiableModel(rootModel);
          }
        });
      }
    };

    final Project project = module.getProject();
    if (module.isLoaded() && project.isInitialized()) {
      runnable.run();
    }
    else if (!project.isDisposed()) {
      final StartupManager startupManager = StartupManager.getInstance(project);
      startupManager.runWhenProjectIsInitialized(runnable);
    }
  }

  /**
   * A queue update keyed by a PSI file or directory.
   */
  abstract static class RailsGemUpdate extends Update {
    @NotNull
    protected final Object myIdentity;

    public RailsGemUpdate(@NotNull final Object identity) {
      super(identity);
      myIdentity = identity;
    }

    /**
     * Absorbs any pending RailsGemUpdate whose identity class is the same as this one's, or a
     * subclass of it, so the absorbed update never runs.
     */
    public boolean canEat(final Update update) {
      return update instanceof RailsGemUpdate &&
             myIdentity.getClass().isAssignableFrom(((RailsGemUpdate)update).myIdentity.getClass());
    }
  }
}
