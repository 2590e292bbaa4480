package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

/**
 * The Test::Unit settings of a test run configuration: what to run (a script, a class, a method or
 * the tests of a folder matching a mask) and whether the check that the class and method exist is
 * skipped.
 */
public interface RTestUnitRunConfigurationParams {
  AbstractRubyRunConfiguration.TestType getTestType();

  void setTestType(@NotNull AbstractRubyRunConfiguration.TestType testType);

  String getTestsFolderPath();

  void setTestsFolderPath(String testsFolderPath);

  String getTestScriptPath();

  void setTestScriptPath(String testScriptPath);

  String getTestQualifiedClassName();

  void setTestQualifiedClassName(@Nullable String testQualifiedClassName);

  String getTestFileMask();

  void setTestFileMask(String testFileMask);

  String getTestMethodName();

  void setTestMethodName(@Nullable String testMethodName);

  boolean isSmartCheckDisabled();

  void setSmartCheckDisabled(boolean smartCheckDisabled);
}
