/*
 * Installs Ruby gems into an SDK and can then register them with a module, whose gems may differ
 * from the SDK's. installGemsRequirements splits requirements into gems installed directly and
 * gems first searched in remote repositories. installGems runs all the work in one modal or
 * background progress task: it builds the dependency list, installs what the SDK lacks, reads back
 * the installed gems, resolves their dependencies and posts registration and the errors dialog to
 * the event thread. Failures are collected in a caller-supplied map keyed by GemDependency.
 * installDebugSupport checks the SDK's debugger gems, asks the user, installs bundled or remote
 * gems, and remembers the JRuby update prompt per SDK in PropertiesComponent.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.gem.CachingRemoteGemProvider;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

/**
 * This class is responsible for installing gems into sdk, which can differ from those of module for which gems were marked.
 * And then after installing it will be possible for gem to be associated with module.
 */
public class GemInstallUtil {

  @NonNls
  private static final Pattern debugBaseJavaGemPattern = Pattern.compile("ruby-debug-base-[\\d\\.]+-java.gem");
  /**
   * Bundled debug-base variant used only for Ruby 1.8 on Windows i386 platforms.
   */
  private static final Pattern debugBaseMswinGemPattern = Pattern.compile("ruby-debug-base-[\\d\\.]+-mswin32.gem");

  /**
   * Bundled debug-ide gem, paired with either debug-base pattern in findBundledDebugRequirements.
   */
  private static final Pattern debugIdeGemPattern = Pattern.compile("ruby-debug-ide-[\\d\\.]+.gem");

  private static final Logger logger = Logger.getInstance("#org.jetbrains.plugins.ruby.gem.GemInstallUtil");
  private static final String MSWIN32_PLATFORM = "mswin32";
  private static final String MINGW32_PLATFORM = "mingw32";
  /**
   * Lowest debug-base version treated as current; markAskedToUpdate also stores it as the property
   * value, so that alreadyAskedToUpdate later compares it against itself and returns true.
   */
  private static final String MINIMUM_DEBUG_GEM_VERSION = "0.10.3.2";

  /**
   * Holds only static helpers and is never instantiated.
   */
  private GemInstallUtil() {
  }

  /**
   * Installs and registers with the module in a background task and shows the errors dialog; the
   * result of installGemsRequirements is dropped because a background task may not have finished
   * when it returns.
   */
  public static void installAndAddGemsInBackground(@NotNull final Sdk sdk,
                                                   @NotNull final Module module,
                                                   @NotNull final Collection<GemRequirement> requirements,
                                                   final boolean withDependencies,
                                                   final boolean withDocs,
                                                   @NotNull final Map<GemDependency, String> errors) {
    installGemsRequirements(sdk, module, requirements, withDependencies, withDocs, true, true, true, errors);
  }

  /**
   * Synchronous variant taking GemInfo values: each is turned into a dependency and installed in a
   * modal task, with no registration and no dialog.
   */
  public static Collection<GemInfo> installGems(@NotNull final Sdk sdk,
                                                @Nullable final Module module,
                                                @NotNull final Collection<GemInfo> gemInfos,
                                                final boolean withDependencies,
                                                final boolean withDocs,
                                                @NotNull final Map<GemDependency, String> errors) {
    final Collection<GemDependency> gems =
      ContainerUtil.map(gemInfos, new Function<GemInfo, GemDependency>() {
        public GemDependency fun(final GemInfo gemInfo) {
          return gemInfo.asDependency();
        }
      });
    return installGemsDependencies(sdk, module, gems, withDependencies, withDocs, errors);
  }

  /**
   * Modal install of the given dependencies with no module registration and no dialog; failures
   * end up only in errors.
   */
  public static Collection<GemInfo> installGemsDependencies(@NotNull Sdk sdk,
                                                            @Nullable final Module module,
                                                            @NotNull final Collection<GemDependency> gems,
                                                            final boolean withDependencies,
                                                            final boolean withDocs,
                                                            @NotNull final Map<GemDependency, String> errors) {
    return installGems(sdk, module, gems, null, withDependencies, withDocs, false, false, false, errors);
  }

  /**
   * Either gems or gemsComputable supplies the list; the computable is evaluated inside the task,
   * so slow remote searches run under the progress indicator. The returned set is the one filled
   * by the task, so it is only complete once the task has run, as a modal task has when
   * ProgressManager.run returns.
   */
  public static Collection<GemInfo> installGems(@NotNull final Sdk sdk,
                                                @Nullable final Module module,
                                                @NotNull final Collection<GemDependency> gems,
                                                @Nullable final Computable<Collection<GemDependency>> gemsComputable,
                                                final boolean withDependencies,
                                                final boolean withDocs,
                                                final boolean register,
                                                final boolean asynchronous,
                                                final boolean showErrorsDialog,
                                                @NotNull final Map<GemDependency, String> errors) {
    // Registration edits the module's root model, so register=true needs a module.
    assert !register || module != null;

    // With nothing given and nothing to compute there is no work, and no task or dialog is
    // started.
    if (gems.isEmpty() && gemsComputable == null) return Collections.emptySet();

    final Project project = module != null ? module.getProject() : null;
    // Carries the task's result back out of the anonymous runnable; it stays unset if the task
    // returns early.
    final Ref<Set<GemInfo>> gemsToRegister = new Ref<Set<GemInfo>>();
    // Shows the collected install errors; posted to the event thread from the task thread.
    final Runnable showErrors = new Runnable() {
      public void run() {
        GemUiUtil.showInstallErrors(project, errors);
      }
    };

    // Step order matters: missing gems are installed before installed gems are read back, so the
    // new ones are seen, and dependencies are resolved before registration.
    final Runnable code = new Runnable() {
      public void run() {
        final Collection<GemDependency> gemDependencies;
        // The computable is used only when gems is empty; if both are given, gems wins.
        if (gems.isEmpty() && gemsComputable != null) {
          gemDependencies = gemsComputable.compute();
        } else {
          gemDependencies = gems;
        }
        // An empty computed list returns early, but still shows the errors dialog, so a search
        // that finds nothing reports its failures.
        if (gemDependencies.isEmpty()) {
          if (showErrorsDialog) ApplicationManager.getApplication().invokeLater(showErrors);
          return;
        }

        installMissingGems(project, sdk, gemDependencies, withDependencies, withDocs, errors);
        // Looks up in the SDK which of the requested dependencies are now present, including ones
        // that were already installed before this call.
        final Collection<GemInfo> installedGems = GemManager.getInstance().getInstalledGems(sdk, gemDependencies, errors);
        final Set<GemInfo> gemSetToRegister = new HashSet<GemInfo>(installedGems);

        // The resolver sees the module's current gems as well as those just installed, and its
        // resolved dependencies are registered alongside them.
        if (withDependencies) {
          final Set<GemInfo> existingModuleGems = module != null ? GemManager.getAllGems(module) : Collections.<GemInfo>emptySet();
          final GemRequirementsResolver resolver = new GemRequirementsResolver(sdk, existingModuleGems, installedGems);
          gemSetToRegister.addAll(resolver.resolveDependencies());
        }
        gemsToRegister.set(gemSetToRegister);

        // Root model changes are posted to the event thread and made inside a write action; the
        // model is committed only after all gems are added.
        if (register && !gemSetToRegister.isEmpty()) {
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                  final ModifiableRootModel rootModel = GemModificationUtil.getModuleModifiableModel(module);
                  GemManager.addGemsToModule(rootModel, gemSetToRegister);
                  GemModificationUtil.commitModuleModifiableModel(rootModel);
                }
              });
            }
          });
        }
        // Posted after the registration runnable, so with invokeLater ordering the dialog follows
        // the module update.
        if (showErrorsDialog) ApplicationManager.getApplication().invokeLater(showErrors);
      }
    };
    final String message = RBundle.message("gems.gem.installing");
    // asynchronous picks a background task; otherwise a modal task whose third argument lets the
    // user cancel it.
    final Task task =
      asynchronous ?
        new Task.Backgroundable(project, message) {
          public void run(@NotNull final ProgressIndicator indicator) {
            code.run();
          }
        }
        :
        new Task.Modal(project, message, true) {
          public void run(@NotNull final ProgressIndicator indicator) {
            code.run();
          }
        };

    ProgressManager.getInstance().run(task);

    // Empty list when the task has not set a result, as after an early return or a background task
    // still running.
    return gemsToRegister.get() != null ? gemsToRegister.get() : Collections.<GemInfo>emptyList();
  }

  /**
   * @param module may be null
   */
  public static boolean installDebugSupport(@Nullable final Module module, @NotNull final Sdk sdk) throws ExecutionException {
    final Project project = module != null ? module.getProject() : null;
    final boolean isJRuby = JRubySdkType.isJRubySDK(sdk);
    final String debugGemName = RubyAbstractCommandLineState.getDebugGemName(sdk);
    GemInfo debugGem = GemSearchUtil.findGem(sdk, debugGemName);
    final String debugBaseGemName = RubyAbstractCommandLineState.getDebugBaseGemName(sdk);
    GemInfo debugBaseGem = GemSearchUtil.findGem(sdk, debugBaseGemName);
    // False when the base gem is missing, so a missing base also counts as too old below.
    boolean isMinimumDebugGem = isMinimumDebugGemVersion(debugBaseGem);

    // Debug gems are already found
    if (debugGem != null && isMinimumDebugGem) return true;

    String query;
    final String platform = RubySdkType.getPlatform(sdk);
    if (debugBaseGem == null) {// Base is not installed
      query = RBundle.message("gems.install.debug.gem", debugBaseGemName);
    }
    else if (isJRuby && !isMinimumDebugGem && !alreadyAskedToUpdate(sdk)) {// Jruby with old debug gem
      query = RBundle.message("gems.update.debug.gem", debugBaseGemName);
    }
    else {// Debug gem is not installed
      // Reached with an old base only on non-JRuby SDKs or after the update prompt was already
      // shown; the version check is not repeated there.
      if (debugGem != null) return true;
      query = RBundle.message("gems.install.debug.gem", debugGemName);
    }

    int result = Messages
      .showYesNoDialog(project, query, RBundle.message("gems.debugger.alert.title"), Messages.getQuestionIcon());
    // Yes is 0; any other answer declines. Declining an old-version prompt is remembered, and the
    // result reports only whether both gems exist, whatever their version.
    if (result != 0) {
      if (!isMinimumDebugGem) {
        markAskedToUpdate(sdk);
      }
      return debugGem != null && debugBaseGem != null;
    }

    // Will try to install debugger gem
    final Map<GemDependency, String> errors = new HashMap<GemDependency, String>();
    Collection<GemRequirement> requirements;
    // JRuby and Ruby 1.8 on Windows i386 install both gems from bundled files; other SDKs fetch
    // the debug gem of any version by name.
    if (isJRuby) {
      // jruby debugger gems to install are bundled in the rb/gems dir
      requirements = findBundledDebugRequirements(debugBaseJavaGemPattern, debugIdeGemPattern);
    }
    else if (SystemInfo.isWindows && isWindowsI386Platform(platform) && RubySdkType.isRuby18(sdk)) {
      // Ruby 1.8 on windows i386 uses the bundled mswin32 debugger gems
      requirements = findBundledDebugRequirements(debugBaseMswinGemPattern, debugIdeGemPattern);
    }
    else {
      requirements = Collections.singleton(GemRequirement.asRequirement(GemDependency.any(debugGemName)));
    }
    // Runs modal with no registration and no dialog, and pulls in dependencies for every SDK but
    // JRuby, whose bundled pair are both installed explicitly; errors are turned into the
    // exception below.
    installGemsRequirements(sdk, module, requirements, !isJRuby, false, false, false, false, errors);

    final String error = GemUiUtil.buildInstallErrorsText(errors);
    if (error != null) {
      throw new ExecutionException(RBundle.message("gems.gem.installing.failed") + ". " + error);
    }
    // Stored only after a successful install, so a failed install is followed by the same prompt
    // next time.
    markAskedToUpdate(sdk);
    return true;
  }

  /**
   * Only JRuby SDKs keep the marker, as only they get the update prompt.
   */
  private static void markAskedToUpdate(final Sdk sdk) {
    if (JRubySdkType.isJRubySDK(sdk)) {
      PropertiesComponent.getInstance().setValue(getPropertyKey(sdk), MINIMUM_DEBUG_GEM_VERSION);
    }
  }

  /**
   * True when the stored version for this SDK is at least MINIMUM_DEBUG_GEM_VERSION, which is the
   * value markAskedToUpdate writes.
   */
  private static boolean alreadyAskedToUpdate(@NotNull final Sdk sdk) {
    final String alertedVersionString = PropertiesComponent.getInstance().getValue(getPropertyKey(sdk));
    return VersionComparatorUtil.compare(alertedVersionString, MINIMUM_DEBUG_GEM_VERSION) >= 0;
  }

  /**
   * Key is the SDK home path, a comma and "true" or "false" for Ruby 1.9, so one home path used in
   * both modes keeps two separate markers.
   */
  private static String getPropertyKey(final Sdk sdk) {
    return sdk.getHomePath() + "," + RubySdkType.isRuby19(sdk);
  }

  /**
   * Both bundled files must be present, otherwise an ExecutionException is thrown; returns the
   * base gem then the ide gem as any-version requirements named by their full file paths.
   */
  private static Collection<GemRequirement> findBundledDebugRequirements(final Pattern debugBaseGemPattern,
                                                                         final Pattern debugIdeGemPattern)
    throws ExecutionException {
    String debugRubyGemPath = findBundledDebugGem(debugBaseGemPattern);
    String debugIdeGemPath = findBundledDebugGem(debugIdeGemPattern);
    if (debugRubyGemPath == null || debugIdeGemPath == null) {
      String query = RBundle.message("gems.gem.installing.failed") + ". " + RBundle.message("gems.bundled.jruby.debug.not.found");
      throw new ExecutionException(query);
    }

    GemRequirement debugRubyGemRequirement = GemRequirement.asRequirement(GemDependency.any(debugRubyGemPath));
    GemRequirement debugIdeGemRequirement = GemRequirement.asRequirement(GemDependency.any(debugIdeGemPath));

    return Arrays.asList(debugRubyGemRequirement, debugIdeGemRequirement);
  }

  private static boolean isMinimumDebugGemVersion(final GemInfo gemInfo) {
    return gemInfo != null && VersionComparatorUtil.compare(gemInfo.getVersion(), MINIMUM_DEBUG_GEM_VERSION) >= 0;
  }

  /**
   * "i386-mingw32" and "i386-mswin32" pass; "x86_64-mingw32" fails for lack of "i386".
   */
  private static boolean isWindowsI386Platform(final String platform) {
    return platform.contains("i386") && (platform.contains(MSWIN32_PLATFORM) || platform.contains(MINGW32_PLATFORM));
  }

  @Nullable
  public static String findBundledDebugGem(final Pattern debugGemPattern) {
    // Looks in the plugin's rb/gems script directory; null when that path or its virtual file
    // cannot be found.
    final String scriptDirPath = RubySupportLoader.getScriptFullPath(RubySupportLoader.class, "rb/gems");
    final VirtualFile gemDir =
      scriptDirPath != null
        ? VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(scriptDirPath))
        : null;
    if (gemDir == null) {
      return null;
    }

    VirtualFile[] gemFiles = gemDir.getChildren();
    // Returns the first child, in VFS order, whose full name matches; later matches are ignored.
    for (final VirtualFile gemFile : gemFiles) {
      Matcher matcher = debugGemPattern.matcher(gemFile.getName());
      if (matcher.matches()) {
        return gemFile.getPath();
      }
    }
    return null;
  }

  /**
   * Runs on the task thread and reads that thread's progress indicator without a null check, so it
   * expects to run under a progress task. Dependencies already present in the SDK are skipped.
   */
  private static void installMissingGems(@Nullable final Project project,
                                         @NotNull final Sdk sdk,
                                         @NotNull final Collection<GemDependency> missingGems,
                                         final boolean includeDependencies,
                                         final boolean includeDocs,
                                         @NotNull final Map<GemDependency, String> errors) {
    final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();

    boolean cancelled = false;

    // Read once before the loop, so a gem installed earlier in this loop is not in the snapshot.
    final Collection<GemInfo> existingGems = GemManager.getInstance().getAllGems(sdk);
    for (GemDependency dep : missingGems) {
      // After cancellation every remaining dependency is recorded as "Cancelled" instead of being
      // installed.
      if (cancelled) {
        errors.put(dep, "Cancelled");
        continue;
      }

      final GemInfo gemInfo = GemSearchUtil.findGem(existingGems, dep);

      if (gemInfo == null) {
        // The pair holds a success flag and a message; the log line is written whether or not the
        // install succeeded.
        final Pair<Boolean, String> error = GemRunner.install(project, sdk, dep, dep.getUrl(), includeDependencies, includeDocs);
        logger.info("Installed gem: " + dep.getDescription());
        if (!error.first) {
          errors.put(dep, error.second);
          // A runner message of exactly "Cancelled" stops the remaining installs just as the
          // indicator does.
          cancelled = "Cancelled".equals(error.second);
        }
      }

      // Checked after each dependency, so the one in progress finishes before the loop stops.
      cancelled |= indicator.isCanceled();
    }
  }

  /**
   * Plain suffix test: "rails-2.3.5.gem" is raw, "rails" is not.
   */
  public static boolean isRawGem(final String name) {
    return name.endsWith(".gem");
  }

  /**
   * Returns the gems the task produced; with asynchronous=true that set may still be empty when
   * this returns.
   */
  public static Collection<GemInfo> installGemsRequirements(@NotNull final Sdk sdk,
                                                           @Nullable final Module module,
                                                           @NotNull final Collection<GemRequirement> requirements,
                                                           final boolean includeDependencies,
                                                           final boolean withDocs,
                                                           final boolean register,
                                                           final boolean asynchronous,
                                                           final boolean showErrorsDialog,
                                                           @NotNull final Map<GemDependency, String> errorHolder) {
    // direct gem urls and .gem files should be installed directly, while gems with requirements are searched in remote repositories
    int size = requirements.size();
    final Set<GemDependency> directGemUrl = new HashSet<GemDependency>();
    final GemRequirement[] reqs = requirements.toArray(new GemRequirement[size]);
    final Set<GemRequirement> hardRequirements = new HashSet<GemRequirement>();
    // Example: a requirement with one dependency that carries a URL, or named "x-1.0.gem", is
    // direct; one with two dependencies, or one without a URL or .gem name, is searched.
    for (final GemRequirement requirement : reqs) {
      final GemDependency[] deps = requirement.getDependencies();
      // single dependency with an explicit url or a raw .gem file name
      if (deps.length == 1 && (deps[0].getUrl() != null || isRawGem(requirement.getName()))) {
        directGemUrl.add(deps[0]);
      }
      else {
        hardRequirements.add(requirement);
      }
    }

    final Set<GemInfo> result = new HashSet<GemInfo>();
    // When there are hard requirements, direct gems are installed by the same task as the searched
    // ones, so errorHolder is written by one task and the errors dialog lists failures from both.
    if (hardRequirements.isEmpty()) {
      // With no searched gems the direct set is installed as is; if it is empty too, installGems
      // returns at once and no task runs.
      result.addAll(installGems(sdk, module, directGemUrl, null, includeDependencies, withDocs, register, asynchronous,
                                showErrorsDialog, errorHolder));
    }
    else {
      // Built here but only run inside the install task, through the computable below.
      final Computable<Collection<GemDependency>> remoteSearch = createRemoteGemSearch(module, sdk, hardRequirements, errorHolder);
      result.addAll(installGems(sdk, module, Collections.<GemDependency>emptySet(), new Computable<Collection<GemDependency>>() {
                                  public Collection<GemDependency> compute() {
                                    // A set, so a gem that is both direct and found by the search
                                    // is installed only once.
                                    final Set<GemDependency> allGems = new HashSet<GemDependency>(directGemUrl);
                                    allGems.addAll(remoteSearch.compute());
                                    return allGems;
                                  }
                                }, includeDependencies, withDocs,
                                register, asynchronous, showErrorsDialog, errorHolder));
    }
    return result;
  }

  /**
   * For each requirement, searches its own URL if it has one, otherwise every cached repository
   * URL, and returns the found gems as dependencies. Misses and cancellations go into errors keyed
   * by an any-version dependency on the requirement's name.
   */
  private static Computable<Collection<GemDependency>> createRemoteGemSearch(@Nullable final Module module,
                                                                             @NotNull final Sdk sdk,
                                                                             @NotNull final Set<GemRequirement> hardRequirements,
                                                                             @NotNull final Map<GemDependency, String> errors) {
    return new Computable<Collection<GemDependency>>() {
      public Collection<GemDependency> compute() {
        final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        if (indicator != null) {
          // The indicator may be absent when computed outside a progress task, hence the null
          // check.
          indicator.setText("Searching gem repositories...");
        }

        final Set<GemInfo> gemSet = new HashSet<GemInfo>();

        for (final GemRequirement requirement : hardRequirements) {
          final String url = requirement.getUrl();
          final String[] remoteRepoUrls;
          if (url != null) {
            remoteRepoUrls = new String[] {
              url};
          }
          else {
            remoteRepoUrls = CachingRemoteGemProvider.getInstance().getCachedUrls();
          }

          tryToFindRemoteGem(module, sdk, requirement, remoteRepoUrls, gemSet, errors);
        }
        return ContainerUtil.map(gemSet, new Function<GemInfo, GemDependency>() {
          public GemDependency fun(final GemInfo gem) {
            return gem.asDependency();
          }
        });
      }
    };
  }

  /**
   * Tries repositories in array order and stops at the first gem satisfying the requirement. A
   * miss is recorded only when the repository just tried is the array's last element; an empty
   * array records nothing.
   */
  private static void tryToFindRemoteGem(final Module module,
                                         final Sdk sdk,
                                         @NotNull final GemRequirement gemRequirement,
                                         final String[] remoteRepoUrls,
                                         final Set<GemInfo>
                                           foundGems, @NotNull final Map<GemDependency, String> errors) {
    for (final String repoUrl : remoteRepoUrls) {
      // Used only as the key for errors; the found gem itself is added to foundGems.
      final GemDependency dep = GemDependency.any(gemRequirement.getName());
      final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
      // A cancelled indicator records "Cancelled" for this requirement and skips its remaining
      // repositories.
      if (indicator != null && indicator.isCanceled()) {
        errors.put(dep, "Cancelled");
        break;
      }
      else {
        final Collection<GemInfo> infos = queryGemRepository(module, sdk, gemRequirement, repoUrl);
        final GemInfo gem = GemSearchUtil.findGem(infos, gemRequirement);
        if (gem != null) {
          logger.debug("gem " + gem.getName() + " found in repo " + repoUrl);
          // one gem is enough
          foundGems.add(gem);
          break;
        }
        else if (repoUrl == remoteRepoUrls[remoteRepoUrls.length - 1]) {
          errors.put(dep, "No gem satisfying dependency found in remote gem repository");
        }
      }
    }
  }

  /**
   * Queries one repository for gems with the requirement's name; the module, when present,
   * supplies the project. The callback ignores its input and reads whatever indicator is current
   * each time it is called.
   */
  @Nullable
  private static Collection<GemInfo> queryGemRepository(final Module module,
                                                        final Sdk sdk,
                                                        final GemRequirement requirement,
                                                        final String repoUrl) {
    // the query stops once the current progress indicator is cancelled
    return GemRunner.query(module != null ? module.getProject() : null, sdk, repoUrl, new Function<Object, Boolean>() {
      public Boolean fun(final Object input) {
        final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        return indicator != null && indicator.isCanceled();
      }
    }, requirement.getName());
  }

}
