/*
 * String keys and values shared by the rake test runner: the names of the environment variables
 * and parameters it reads or sets, and the value that marks the IDE mode.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import org.jetbrains.annotations.NonNls;

public interface RakeRunnerConstants
{

  /**
   * Name of the parameter that carries the options passed to RSpec.
   */
  @NonNls
  String RAKE_RSPEC_SPEC_OPTS_PARAM_NAME = "SPEC_OPTS";

  @NonNls
  String ORIGINAL_SDK_AUTORUNNER_PATH_KEY = "TEAMCIY_RAKE_TU_AUTORUNNER_PATH";

  @NonNls
  String ORIGINAL_SDK_TESTRUNNERMEDIATOR_PATH_KEY = "TEAMCITY_RAKE_TU_TESTRUNNERMADIATOR_PATH";

  //used to manipulate requires
  @NonNls
  String RUBYLIB_ENVIRONMENT_VARIABLE = "RUBYLIB";

  @NonNls
  String RAKERUNNER_USED_FRAMEWORKS_KEY = "TEAMCITY_RAKE_RUNNER_USED_FRAMEWORKS";

  @NonNls
  String RAKERUNNER_MODE_KEY = "TEAMCITY_RAKE_RUNNER_MODE";

  /**
   * Value for RAKERUNNER_MODE_KEY.
   */
  @NonNls
  String RAKERUNNER_MODE_IDEA = "idea";

}
