/*
 * Builds the menu tree of Rake tasks for the module in the data context. A group with no task is
 * the root and reads the task tree from RakeTaskModuleCache.getRakeTasks(). A group made for a
 * task node lists that node's sub-tasks. Sub-groups become nested RakeActionGroups, and leaf tasks
 * become the actions the cache hands out for each full command. createGeneratorAction uses a
 * registered RakeActionBean whose id equals the command, or falls back to a plain RakeAction.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RakeActionGroup extends ActionGroup {
  private static final String groupName = RBundle.message("rake.action.group.name");

  private final RakeTask task;

  public RakeActionGroup() {
    this(null);
  }

  public RakeActionGroup(@Nullable RakeTask task) {
    // Nested groups are labelled with their task id, and the true argument makes each group a
    // popup.
    super(task == null ? groupName : task.getId(), true);
    this.task = task;
    final Icon icon = task == null ? RakeIcons.RAKE_RUN_CONFIGURATION : RakeIcons.RAKE_GROUP_ICON;
    getTemplatePresentation().setIcon(icon);
  }

  public void update(@NotNull AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getModule(dataContext);

    if (module != null && RubySdkType.findRubySdkForModule(module) != null) {
      e.getPresentation().setVisible(true);
      boolean enabled = true;
      // Only the root reflects the cache's loading state: while tasks load it is disabled and
      // shows a loading title, otherwise it shows the group name.
      if (task == null) {
        final RakeTaskModuleCache rakeTaskModuleCache = RakeTaskModuleCache.getInstance(module);
        if (rakeTaskModuleCache.isLoadingTasks()) {
          e.getPresentation().setText(RBundle.message("rake.action.group.loading.title"));
          enabled = false;
        }
        else {
          e.getPresentation().setText(groupName);
        }
      }
      e.getPresentation().setEnabled(enabled);
    }
    else {
      // Hidden when there is no module or the module has no Ruby SDK.
      e.getPresentation().setVisible(false);
    }
  }

  @NotNull
  public AnAction[] getChildren(AnActionEvent e) {
    // A null event yields an empty array; otherwise undocumented tasks are excluded.
    return e != null ? getChildren(e.getDataContext(), false) : EMPTY_ARRAY;
  }

  @NotNull
  public AnAction[] getChildren(@NotNull DataContext dataContext, boolean includeUndocumented) {
    final Module module = RModuleUtil.getModule(dataContext);
    if (module == null) {
      return EMPTY_ARRAY;
    }
    final RakeTask internalTask = task != null ? task : RakeTaskModuleCache.getInstance(module).getRakeTasks();
    if (internalTask == null) {
      return EMPTY_ARRAY;
    }
    final List<AnAction> result = new ArrayList<AnAction>();
    for (RakeTask t : internalTask.getSubTasks()) {
      if (t.isGroup()) {
        result.add(new RakeActionGroup(t));
      }
      else if (includeUndocumented || t.isDescriptionProvided()) {
        final String taskFullCmd = t.getFullCommand();
        assert taskFullCmd != null;
        final AnAction action = RakeTaskModuleCache.getInstance(module).getActionForTask(taskFullCmd);
        // The cache may return no action for a command; such tasks are skipped.
        if (action != null) {
          result.add(action);
        }
      }
    }
    return result.toArray(new AnAction[result.size()]);
  }

  public static AnAction createGeneratorAction(@NotNull String fullCommand) {
    // The first bean whose id equals the command wins. For example, a bean registered with id
    // "db:migrate" supplies the action for command "db:migrate", and any other command gets a
    // plain RakeAction.
    for (RakeActionBean actionBean : Extensions.getExtensions(RakeActionBean.EP_NAME)) {
      if (actionBean.id.equals(fullCommand)) {
        return actionBean.getAction(fullCommand);
      }
    }
    return new RakeAction(fullCommand);
  }
}
