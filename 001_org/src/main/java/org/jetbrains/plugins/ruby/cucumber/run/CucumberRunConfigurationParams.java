/*
 * Lists the Cucumber settings shared by the editor and the configuration, so
 * CucumberRunConfiguration.copyParams can move values from either one to the other through these
 * accessors. The externalizer persists the same set.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public interface CucumberRunConfigurationParams {
  /**
   * The editor returns "" here and ignores the setter, so a mask survives only on the
   * configuration side.
   */
  @Deprecated
  String getTestFileMask();
  @Deprecated
  void setTestFileMask(String mask);

  AbstractRubyRunConfiguration.TestType getTestType();
  void setTestType(@NotNull AbstractRubyRunConfiguration.TestType type);

  String getFeaturesFolderPath();
  void setFeaturesFolderPath(String path);

  /**
   * The getter and setter names differ, for example getFeaturesFilePath and setFeatureFilePath, so
   * implementers must match both spellings.
   */
  String getFeaturesFilePath();
  void setFeatureFilePath(String path);

  String getTagsFilters();
  void setTagsFilter(String filter);

  String getFeatureElementNameFilter();
  void setFeatureElementNameFilter(String filter);

  String getRunnerOptions();
  void setRunnerOptions(String runnerOptions);

  boolean isBacktraceEnabled();
  void setBacktraceEnabled(boolean enabled);

  boolean isVerboseEnabled();
  void setVerboseEnabled(boolean enabled);

  boolean isDrbEnabled();
  void setDrbEnabled(boolean enabled);
}
