/*
 * Saves and loads RTestUnitRunConfigurationParams as named string options of a JDOM element,
 * through SettingsExternalizer's writeOption and buildOptionsByElement. Options are grouped under
 * the id RTEST_RUN_CONFIG_SETTINGS_ID, which getID reports. writeExternal stores the test type by
 * its enum name and the smart-check flag as "true" or "false". readExternal turns them back with
 * TestType.valueOf and Boolean.valueOf. One shared instance serves every configuration.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Stores the Test::Unit settings of a test run configuration as named options in a JDOM element.
 */
public class RTestUnitRunConfigurationExternalizer extends SettingsExternalizer {
  /**
   * The externalizer holds no state, so every caller can share this single instance.
   */
  private static final RTestUnitRunConfigurationExternalizer INSTANCE = new RTestUnitRunConfigurationExternalizer();
  @NonNls public static final String RTEST_RUN_CONFIG_SETTINGS_ID = "RTEST_RUN_CONFIG_SETTINGS_ID";
  /**
   * These keys are the stored option names; renaming one leaves an element written with the old
   * key unread for that value.
   */
  @NonNls private static final String TESTS_FOLDER_PATH_KEY = "TESTS_FOLDER_PATH";
  @NonNls private static final String TEST_SCRIPT_PATH_KEY = "TEST_SCRIPT_PATH";
  @NonNls private static final String TEST_CLASS_NAME_KEY = "TEST_QUALIFIED_CLASS_NAME";
  @NonNls private static final String TEST_FILE_MASK_KEY = "TEST_FILE_MASK";
  @NonNls private static final String TEST_METHOD_NAME_KEY = "TEST_METHOD_NAME";
  @NonNls private static final String TEST_TYPE_KEY = "TEST_TEST_TYPE";
  @NonNls private static final String SMART_CHECK_DISABLED_KEY = "SMART_CHECK_DISABLED";

  public static RTestUnitRunConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  public void writeExternal(RTestUnitRunConfigurationParams config, Element element) {
    writeOption(TESTS_FOLDER_PATH_KEY, config.getTestsFolderPath(), element);
    writeOption(TEST_SCRIPT_PATH_KEY, config.getTestScriptPath(), element);
    writeOption(TEST_CLASS_NAME_KEY, config.getTestQualifiedClassName(), element);
    writeOption(TEST_FILE_MASK_KEY, config.getTestFileMask(), element);
    writeOption(TEST_METHOD_NAME_KEY, config.getTestMethodName(), element);
    // getTestType must not return null here, since name() is called on it.
    writeOption(TEST_TYPE_KEY, config.getTestType().name(), element);
    writeOption(SMART_CHECK_DISABLED_KEY, String.valueOf(config.isSmartCheckDisabled()), element);
  }

  /** A missing option reads as empty text or off; a missing test type keeps the configuration's own. */
  public void readExternal(RTestUnitRunConfigurationParams config, Element element) {
    final Map<String, String> options = buildOptionsByElement(element);
    // An absent key yields null, which goes to the setter unchanged.
    config.setTestsFolderPath(options.get(TESTS_FOLDER_PATH_KEY));
    config.setTestScriptPath(options.get(TEST_SCRIPT_PATH_KEY));
    config.setTestQualifiedClassName(options.get(TEST_CLASS_NAME_KEY));
    config.setTestFileMask(options.get(TEST_FILE_MASK_KEY));
    config.setTestMethodName(options.get(TEST_METHOD_NAME_KEY));
    final String testType = options.get(TEST_TYPE_KEY);
    if (testType != null) {
      // valueOf accepts only an exact TestType constant name, such as the one writeExternal
      // stores.
      config.setTestType(AbstractRubyRunConfiguration.TestType.valueOf(testType));
    }
    // Boolean.valueOf gives true only for "true" in any case; null or any other text reads as
    // false.
    config.setSmartCheckDisabled(Boolean.valueOf(options.get(SMART_CHECK_DISABLED_KEY)));
  }

  @NotNull
  public String getID() {
    // This id ties the options read and written here to this externalizer.
    return RTEST_RUN_CONFIG_SETTINGS_ID;
  }
}
