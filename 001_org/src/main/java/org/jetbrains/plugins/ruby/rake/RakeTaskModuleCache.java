package org.jetbrains.plugins.ruby.rake;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.ruby.run.Output;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * The rake tasks of a module: what "rake -T -A" lists in the module's folder with a Rakefile, run
 * with the module's Ruby SDK, as a tree of task groups by namespace.
 */
public class RakeTaskModuleCache {
  private static final Logger LOG = Logger.getInstance(RakeTaskModuleCache.class.getName());
  @NonNls private static final String ACTION_ID_PREFIX = "RakeTask.";
  /** A line of "rake -T": "rake NAME[ARGS]  # DESCRIPTION", the description empty for an undocumented task. */
  private static final Pattern TASK_LINE = Pattern.compile("^rake (\\S+?)(?:\\[[^\\]]*\\])?(?:\\s+#\\s?(.*))?$");

  private final Module module;
  private volatile boolean loadingTasks;
  private RakeTask rakeTasks;

  public RakeTaskModuleCache(@NotNull Module module) {
    this.module = module;
  }

  public static RakeTaskModuleCache getInstance(@NotNull Module module) {
    return ModuleServiceManager.getService(module, RakeTaskModuleCache.class);
  }

  /** The id of the action that runs the task of the command. */
  public static String getActionId(@NotNull String fullCommand) {
    return ACTION_ID_PREFIX + fullCommand;
  }

  public boolean isLoadingTasks() {
    return loadingTasks;
  }

  /** The root of the task tree; null when the module has no Ruby SDK, rake or Rakefile, or rake fails. */
  @Nullable
  public synchronized RakeTask getRakeTasks() {
    if (rakeTasks == null) {
      loadingTasks = true;
      try {
        rakeTasks = loadTasks();
      }
      finally {
        loadingTasks = false;
      }
    }
    return rakeTasks;
  }

  /** Every task of the tree, groups left out. */
  @Nullable
  public List<RakeTask> getRakeTaskCmdsList() {
    final RakeTask root = getRakeTasks();
    if (root == null) {
      return null;
    }
    final List<RakeTask> result = new ArrayList<RakeTask>();
    collectTasks(root, result);
    return result;
  }

  @Nullable
  public RakeTask getTaskBy(@NotNull String fullCommand) {
    final List<RakeTask> tasks = getRakeTaskCmdsList();
    if (tasks != null) {
      for (RakeTask task : tasks) {
        if (fullCommand.equals(task.getFullCommand())) {
          return task;
        }
      }
    }
    return null;
  }

  /** The action that runs the task, registered under getActionId on first use; null for a command that is no task. */
  @Nullable
  public AnAction getActionForTask(@NotNull String fullCommand) {
    if (getTaskBy(fullCommand) == null) {
      return null;
    }
    final ActionManager actionManager = ActionManager.getInstance();
    AnAction action = actionManager.getAction(getActionId(fullCommand));
    if (action == null) {
      action = RakeActionGroup.createGeneratorAction(fullCommand);
      actionManager.registerAction(getActionId(fullCommand), action);
    }
    return action;
  }

  private static void collectTasks(RakeTask task, List<RakeTask> result) {
    for (RakeTask subTask : task.getSubTasks()) {
      if (subTask.isGroup()) {
        collectTasks(subTask, result);
      }
      else {
        result.add(subTask);
      }
    }
  }

  @Nullable
  private RakeTask loadTasks() {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    final String rake = RakeUtil.getRakeGemExecutableScriptPath(module, sdk);
    VirtualFile dir = null;
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      if (dir == null && RakeUtil.rakeFileExists(root)) {
        dir = root;
      }
    }
    if (sdk == null || rake == null || dir == null) {
      return null;
    }
    try {
      final Output output = RubyScriptRunner.runRubyScript(sdk, module.getProject(), rake, dir.getPath(),
                                                           new Runner.SameThreadMode(null), null, false, null, "-T", "-A");
      if (output.getExitCode() != 0) {
        LOG.warn("rake -T failed in " + dir.getPath() + ": " + output.getStderr());
        return null;
      }
      final RakeTask root = RakeTask.createRoot();
      for (String line : output.getStdout().split("\r?\n")) {
        final Matcher matcher = TASK_LINE.matcher(line.trim());
        if (matcher.matches()) {
          final String description = matcher.group(2) == null ? null : matcher.group(2).trim();
          root.addTask(matcher.group(1), description == null || description.length() == 0 ? null : description);
        }
      }
      return root;
    }
    catch (ExecutionException e) {
      LOG.warn(e);
      return null;
    }
  }
}
