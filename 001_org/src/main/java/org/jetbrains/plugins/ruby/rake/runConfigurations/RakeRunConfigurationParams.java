package org.jetbrains.plugins.ruby.rake.runConfigurations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * The rake-specific settings of a rake run configuration: the task, its arguments, rake's options
 * and the test frameworks whose output is shown in a test console.
 */
public interface RakeRunConfigurationParams {
  String getTaskName();

  String getTaskArgs();

  @NotNull
  List<SupportedTestFramework> getAttachedTestFrameworks();

  void setTaskName(@Nullable String taskName);

  void setTaskArgs(@Nullable String taskArgs);

  void setAttachedTestFrameworks(@NotNull List<SupportedTestFramework> attachedTestFrameworks);

  boolean isOptionTraceEnabled();

  boolean isOptionDryrunEnabled();

  boolean isOptionPrereqsEnabled();

  void setOptionTrace(boolean optionTrace);

  void setOptionDryrun(boolean optionDryrun);

  void setOptionPrereqs(boolean optionPrereqs);
}
