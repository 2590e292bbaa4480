/*
 * Stores a Cucumber run configuration's settings as named string options inside a JDOM element,
 * and reads them back, using the writeOption and buildOptionsByElement helpers of
 * SettingsExternalizer. writeExternal and readExternal use the same keys, so a round trip restores
 * each value the interface exposes. A single shared instance is reached through getInstance.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

public class CucumberRunConfigurationExternalizer extends SettingsExternalizer{
  private static final CucumberRunConfigurationExternalizer INSTANCE = new CucumberRunConfigurationExternalizer();
  /**
   * Returned by getID as this externalizer's identifier.
   */
  @NonNls public static final String CUCUMBER_RUN_CONFIG_SETTINGS_ID = "CUCUMBER_RUN_CONFIG_SETTINGS_ID";
  @NonNls private static final String ARGS_KEY = "CUCUMBER_ARGS";
  @NonNls private static final String TESTS_FOLDER_PATH_KEY = "TESTS_FOLDER_PATH";
  @NonNls private static final String TEST_SCRIPT_PATH_KEY = "TEST_SCRIPT_PATH";
  @NonNls private static final String TAGS_FILTER_KEY = "TEST_TAGS_FILTER";
  @NonNls private static final String NAME_FILTER_KEY   = "TEST_NAME_FILTER";
  @NonNls private static final String FILE_MASK_KEY = "TEST_FILE_MASK";
  @NonNls private static final String TEST_TYPE_KEY   = "TEST_TEST_TYPE";
  @NonNls private static final String BACKTRACE_KEY    = "FULL_BACKTRACE";
  @NonNls private static final String VERBOSE_KEY      = "VERBOSE_OPTION";
  @NonNls private static final String DRB_KEY          = "DRB";

  public void writeExternal(CucumberRunConfiguration config, Element element) {
    writeOption(FILE_MASK_KEY, config.getTestFileMask(), element);
    writeOption(TEST_TYPE_KEY, config.getTestType().toString(), element);
    writeOption(TESTS_FOLDER_PATH_KEY, config.getFeaturesFolderPath(), element);
    writeOption(TEST_SCRIPT_PATH_KEY, config.getFeaturesFilePath(), element);
    writeOption(TAGS_FILTER_KEY, config.getTagsFilters(), element);
    writeOption(NAME_FILTER_KEY, config.getFeatureElementNameFilter(), element);
    writeOption(ARGS_KEY, config.getRunnerOptions(), element);
    writeOption(BACKTRACE_KEY, String.valueOf(config.isBacktraceEnabled()), element);
    writeOption(VERBOSE_KEY, String.valueOf(config.isVerboseEnabled()), element);
    writeOption(DRB_KEY, String.valueOf(config.isDrbEnabled()), element);
  }

  public void readExternal(CucumberRunConfiguration config, Element element) {
    // Options are looked up by key, so element order does not matter, and a key absent from the
    // element yields null.
    Map<String, String> options = buildOptionsByElement(element);

    config.setTestFileMask(options.get(FILE_MASK_KEY));

    // The stored value comes from toString of the enum and is parsed with Enum.valueOf, which
    // needs an exact constant name such as ALL_IN_FOLDER. An unknown name throws
    // IllegalArgumentException. A missing key leaves the test type as it was.
    String testTypeName = options.get(TEST_TYPE_KEY);
    if (testTypeName != null) {
      config.setTestType(AbstractRubyRunConfiguration.TestType.valueOf(AbstractRubyRunConfiguration.TestType.class, testTypeName));
    }

    // Absent keys pass null to these setters. The editor's path setters turn null into an empty
    // field.
    config.setFeaturesFolderPath(options.get(TESTS_FOLDER_PATH_KEY));
    config.setFeatureFilePath(options.get(TEST_SCRIPT_PATH_KEY));
    config.setTagsFilter(options.get(TAGS_FILTER_KEY));
    config.setFeatureElementNameFilter(options.get(NAME_FILTER_KEY));
    config.setRunnerOptions(options.get(ARGS_KEY));
    // Boolean.valueOf gives true only for "true" in any letter case. An absent key reads as false,
    // so a missing VERBOSE_OPTION turns verbose off even though the template turns it on.
    config.setBacktraceEnabled(Boolean.valueOf(options.get(BACKTRACE_KEY)));
    config.setVerboseEnabled(Boolean.valueOf(options.get(VERBOSE_KEY)));
    config.setDrbEnabled(Boolean.valueOf(options.get(DRB_KEY)));
  }

  public static CucumberRunConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  @NotNull
  public String getID() {
    return CUCUMBER_RUN_CONFIG_SETTINGS_ID;
  }
}
