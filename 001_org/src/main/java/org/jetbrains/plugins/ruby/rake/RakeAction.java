/*
 * Binds one Rake task command to an IDE action and runs that task for the module in the current
 * data context. update shows the action only for modules with Ruby support, enables it only when a
 * Ruby SDK is found, and takes its text, description and icon from the module's task cache.
 * actionPerformed first checks that the command is still in that cache. It then may show an
 * arguments dialog before handing the command, a reduced data context and the chosen panel to
 * RakeUtil.runRakeTask.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rake.actions.RakeTasksPopupAction;
import org.jetbrains.plugins.ruby.rake.task.CommonRakeActionPanel;
import org.jetbrains.plugins.ruby.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.rake.task.RakeDialogs;
import org.jetbrains.plugins.ruby.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.rake.task.SimpleRailsRakeActionPanel;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RakeAction extends AnAction {

  /**
   * The key for every lookup in RakeTaskModuleCache, and the command string passed to the dialog
   * title, the run-configuration search and runRakeTask.
   */
  private final String fullCommand;

  public RakeAction(@NotNull final String fullCommand) {
    // The raw command is the action text until update finds the task and replaces it with the
    // task's presentable name.
    super(fullCommand);
    this.fullCommand = fullCommand;
  }

  public String getTaskFullCmd() {
    return fullCommand;
  }

  public void actionPerformed(AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getModule(dataContext);
    assert module != null;

    // check if we still have corresponding task
    final String cmd = fullCommand;
    assert cmd != null;

    // A null list is treated like a list without a match and falls through to the error dialog.
    List<RakeTask> tasks = RakeTaskModuleCache.getInstance(module).getRakeTaskCmdsList();

    if (tasks != null) {
      for (RakeTask task : tasks) {
        if (cmd.equals(task.getFullCommand())) {
          executeTask(module, e.getDataContext());
          return;
        }
      }
    }

    // Reached when the cache has no list or no task's full command equals this command; the
    // message is built from the command and the module name.
    Messages.showErrorDialog(RBundle.message("action.registered.shortcut.execute.invalid.raketask.msg", cmd, module.getName()),
                             RBundle.message("action.registered.shortcut.execute.disabled.title"));
  }

  public void update(AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getModule(dataContext);
    final Sdk sdk = getTaskSdk(module);
    final boolean hasRubySupport = RModuleUtil.hasRubySupport(module);

    // visible only with Ruby support, enabled only with a Ruby SDK
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(hasRubySupport);
    // getTaskSdk returns null for a null module, so the action can only be enabled when a module
    // was found.
    presentation.setEnabled(sdk != null);
    if (hasRubySupport) {
      assert module != null;
      final RakeTask task = RakeTaskModuleCache.getInstance(module).getTaskBy(fullCommand);
      // When the command is not in the cache, the presentation keeps the text, description and
      // icon it already had.
      if (task != null) {
        presentation.setText(task.getPresentableName());
        presentation.setDescription(task.getDescription());
        // Tasks with a provided description get the normal icon; the rest get the
        // undocumented-task icon.
        presentation.setIcon(task.isDescriptionProvided() ? RakeIcons.RAKE_TASK_ICON : RakeIcons.UNDOCUMENTED_RAKE_TASK_ICON);
      }
    }
  }

  @NotNull
  public RakeTask getTask(@NotNull Module module) {
    // Asserts that the command is still in the module's task cache; update looks the task up
    // directly so that a missing task is tolerated there.
    final RakeTask task = RakeTaskModuleCache.getInstance(module).getTaskBy(fullCommand);
    assert task != null;
    return task;
  }

  @Nullable
  public static Sdk getTaskSdk(@Nullable Module module) {
    return module != null ? RubySdkType.findRubySdkForModule(module) : null;
  }

  @NotNull
  public RakeTask getTask(@NotNull DataContext dataContext) {
    Module module = RModuleUtil.getModule(dataContext);
    assert module != null;
    return getTask(module);
  }

  protected void executeTask(@NotNull Module module, @NotNull DataContext dataContext) {
    final Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    final Object content_to_reuse = dataContext.getData("contentToReuse");
    // The runner sees only the project and the "contentToReuse" value copied from the original
    // context; every other key returns null.
    DataContext rakeContext = new DataContext() {
      public Object getData(@NonNls String dataId) {
        if (PlatformDataKeys.PROJECT.getName().equals(dataId)) {
          return project;
        }
        else if ("contentToReuse".equals(dataId)) {
          return content_to_reuse;
        }
        return null;
      }
    };

    final Object useDefaultTaskParams = dataContext.getData(RakeTasksPopupAction.USE_DEFAULT_TASK_PARAMS.getName());
    RakeActionPanel actionPanel = null;
    // The dialog is skipped only when the popup flag is a Boolean true; a missing flag or any
    // other value shows it, and a cancelled dialog ends the action without running anything. When
    // skipped, runRakeTask gets a null panel.
    if (!(useDefaultTaskParams instanceof Boolean && ((Boolean)useDefaultTaskParams).booleanValue())) {
      actionPanel = showTaskArgumentsAndEnvDialog(module, dataContext);
      if (actionPanel == null) return;
    }

    RakeUtil.runRakeTask(fullCommand, module, rakeContext, actionPanel);
  }

  @Nullable
  protected RakeActionPanel showTaskArgumentsAndEnvDialog(@NotNull Module module, @NotNull DataContext dataContext) {
    final RakeActionPanel panel = createActionPanel(module, dataContext);

    // An existing Rake run configuration for this command, if found, is given to the dialog along
    // with the panel.
    final RunnerAndConfigurationSettingsImpl settings = RakeUtil.findExistingRakeRunConfFor(module, fullCommand);
    int res = RakeDialogs.showDialog(module, RBundle.message("rake.action.execute.task.dialog.title", fullCommand), panel, settings);
    // Only the OK exit code hands the panel back; any other result gives null, which executeTask
    // takes as cancel.
    if (res == DialogWrapper.OK_EXIT_CODE) {
      return panel;
    }
    return null;
  }

  @NotNull
  protected RakeActionPanel createActionPanel(@NotNull Module module, DataContext dataContext) {
    final RakeTask rakeTask = getTask(module);
    // Rails modules get a panel built from the task and the module; other modules get one built
    // from the task description alone. Both paths go through getTask, which asserts the command is
    // still cached.
    if (RailsFacetUtil.hasRailsSupport(module)) {
      final SimpleRailsRakeActionPanel railsActionPanel = new SimpleRailsRakeActionPanel(rakeTask, module);
      if (railsActionPanel != null) return railsActionPanel;
    }
    else {
      final CommonRakeActionPanel actionPanel = new CommonRakeActionPanel(rakeTask.getDescription());
      if (actionPanel != null) return actionPanel;
    }
    throw new IllegalStateException();
  }
}
