package org.jetbrains.plugins.ruby.rake.task;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a module's rake task tree: a task such as "db:migrate" (id "migrate", under the group
 * "db") or a group of the tasks of one namespace. The root is the group with the empty id.
 */
public class RakeTask {
  private final String id;
  private final String fullCommand;
  private final String description;
  private final boolean group;
  private final List<RakeTask> subTasks = new ArrayList<RakeTask>();

  private RakeTask(String id, @Nullable String fullCommand, @Nullable String description, boolean group) {
    this.id = id;
    this.fullCommand = fullCommand;
    this.description = description;
    this.group = group;
  }

  public static RakeTask createRoot() {
    return new RakeTask("", null, null, true);
  }

  /** Adds the task of the full command, e.g. "db:test:prepare", creating the groups of its namespaces. */
  public void addTask(@NotNull String fullCommand, @Nullable String description) {
    RakeTask parent = this;
    final String[] names = fullCommand.split(":");
    for (int i = 0; i < names.length - 1; i++) {
      RakeTask child = parent.findSubTask(names[i], true);
      if (child == null) {
        child = new RakeTask(names[i], null, null, true);
        parent.subTasks.add(child);
      }
      parent = child;
    }
    parent.subTasks.add(new RakeTask(names[names.length - 1], fullCommand, description, false));
  }

  @Nullable
  private RakeTask findSubTask(String id, boolean group) {
    for (RakeTask task : subTasks) {
      if (task.group == group && task.id.equals(id)) {
        return task;
      }
    }
    return null;
  }

  public String getId() {
    return id;
  }

  /** The command that runs the task, e.g. "db:migrate"; null for a group. */
  @Nullable
  public String getFullCommand() {
    return fullCommand;
  }

  public String getPresentableName() {
    return id;
  }

  @Nullable
  public String getDescription() {
    return description;
  }

  public boolean isDescriptionProvided() {
    return description != null;
  }

  public boolean isGroup() {
    return group;
  }

  @NotNull
  public List<RakeTask> getSubTasks() {
    return subTasks;
  }
}
