/*
 * Finds the rake script of a Ruby SDK, tells whether a folder holds a Rakefile, and runs a rake
 * task through a stored run configuration. runRakeTask first looks up a configuration with
 * findExistingRakeRunConfFor. If there is none, it has RakeRunConfigurationType create one, and
 * that step calls rakeFileExists to choose the working directory. The new configuration is then
 * added to the project's run manager. Any dialog panel is applied to the configuration before the
 * default Run executor starts it.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerRegistry;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfigurationType;
import org.jetbrains.plugins.ruby.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Finding rake and the Rakefile of a folder.
 */
public class RakeUtil {
  @NonNls public static final String RAKE_GEM_EXECUTABLE = "rake";
  /** The names rake looks for, in its order. */
  @NonNls private static final String[] RAKEFILE_NAMES = {"rakefile", "Rakefile", "rakefile.rb", "Rakefile.rb"};

  private RakeUtil() {
  }

  /** The rake script of the SDK: in its gems bin folder, else beside its interpreter; null if there is none. */
  @Nullable
  public static String getRakeGemExecutableScriptPath(@Nullable Module module, @Nullable Sdk sdk) {
    // The gems bin folder is tried before the interpreter's bin folder, so a rake found in both
    // places resolves to the gems one. Either entry can be null, and the next line skips it.
    for (String folder : new String[]{RubySdkUtil.getGemsBinFolderPath(sdk), RubySdkType.getBinPath(sdk)}) {
      // isFile rather than exists, so a directory that happens to be named "rake" is not taken for
      // the script.
      if (folder != null && new File(folder, RAKE_GEM_EXECUTABLE).isFile()) {
        return new File(folder, RAKE_GEM_EXECUTABLE).getPath();
      }
    }
    return null;
  }

  public static boolean rakeFileExists(@Nullable VirtualFile dir) {
    // A null handle or a plain file counts as having no Rakefile, so callers can pass any content
    // root without checking it first.
    if (dir == null || !dir.isDirectory()) {
      return false;
    }
    // Returns on the first name that has a child in the folder, so it only answers whether one
    // exists, not which one.
    for (String name : RAKEFILE_NAMES) {
      if (dir.findChild(name) != null) {
        return true;
      }
    }
    return false;
  }

  /** The stored configuration that runs the task in the module, or null. */
  @Nullable
  public static RunnerAndConfigurationSettingsImpl findExistingRakeRunConfFor(@NotNull Module module, @NotNull String fullCommand) {
    // Scans every stored configuration of the rake type in the module's project. The cast on the
    // next line relies on each of them being a RakeRunConfiguration.
    for (RunnerAndConfigurationSettingsImpl settings : RunManager.getInstance(module.getProject()).getConfigurationSettings(RakeRunConfigurationType.getInstance())) {
      final RakeRunConfiguration config = (RakeRunConfiguration)settings.getConfiguration();
      // Both the exact task text and the same Module instance must match. "db:migrate" in two
      // modules therefore gives two configurations, and " db:migrate" with a space would not match
      // "db:migrate". If duplicates exist, the first one listed wins.
      if (fullCommand.equals(config.getTaskName()) && module == config.getModule()) {
        return settings;
      }
    }
    return null;
  }

  /**
   * Runs the task through its run configuration (the stored one, else a new one that is stored),
   * with what the dialog's panel holds when there was a dialog.
   */
  public static void runRakeTask(@NotNull String fullCommand, @NotNull Module module, @NotNull DataContext dataContext,
                                 @Nullable RakeActionPanel panel) {
    RunnerAndConfigurationSettingsImpl settings = findExistingRakeRunConfFor(module, fullCommand);
    if (settings == null) {
      // The created configuration is added to the run manager, so the next run of the same task in
      // this module finds and reuses it instead of creating another.
      settings = RakeRunConfigurationType.getInstance().createConfiguration(module, fullCommand);
      RunManager.getInstance(module.getProject()).addConfiguration(settings, false);
    }
    final RakeRunConfiguration config = (RakeRunConfiguration)settings.getConfiguration();
    // The panel writes into the configuration object held by the settings. Whatever the dialog
    // held, such as arguments or RAILS_ENV, therefore stays on the configuration for later runs.
    // This happens before the environment is built, so the run uses those values.
    if (panel != null) {
      panel.applyTo(config);
    }
    final Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    final ProgramRunner runner = RunnerRegistry.getInstance().getRunner(executor.getId(), config);
    try {
      runner.execute(executor, new ExecutionEnvironment(config, executor, module.getProject()));
    }
    catch (ExecutionException e) {
      // Only ExecutionException is caught and shown as an error dialog titled with the task. Other
      // exceptions from the runner propagate to the caller.
      Messages.showErrorDialog(e.getMessage(), RBundle.message("rake.action.execute.task.error.title", fullCommand));
    }
  }
}
