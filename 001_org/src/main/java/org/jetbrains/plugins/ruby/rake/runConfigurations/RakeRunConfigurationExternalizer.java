/*
 * Saves and loads the rake-specific settings of a RakeRunConfigurationParams as key/value options
 * on a JDOM element, using the writeOption and buildOptionsByElement helpers of
 * SettingsExternalizer. The class has no instance state, so the one shared INSTANCE serves every
 * configuration. The keys used on write are the same ones read back, so renaming a key constant
 * makes older stored configurations lose that setting.
 */
package org.jetbrains.plugins.ruby.rake.runConfigurations;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * Stores the rake settings of a rake run configuration as named options in a JDOM element.
 */
public class RakeRunConfigurationExternalizer extends SettingsExternalizer {
  private static final RakeRunConfigurationExternalizer INSTANCE = new RakeRunConfigurationExternalizer();
  @NonNls public static final String RAKE_RUN_CONFIG_SETTINGS_ID = "RAKE_RUN_CONFIG_SETTINGS_ID";
  @NonNls private static final String TASK_NAME_KEY = "TASK_NAME";
  @NonNls private static final String TASK_ARGS_KEY = "TASK_ARGS";
  @NonNls private static final String TEST_FRAMEWORKS_KEY = "TEST_FRAMEWORKS";
  @NonNls private static final String TRACE_KEY = "TASK_OPTION_TRACE";
  @NonNls private static final String DRYRUN_KEY = "TASK_OPTION_DRYRUN";
  @NonNls private static final String PREREQS_KEY = "TASK_OPTION_PREREQS";

  public static RakeRunConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  public void writeExternal(RakeRunConfigurationParams config, Element element) {
    writeOption(TASK_NAME_KEY, config.getTaskName(), element);
    writeOption(TASK_ARGS_KEY, config.getTaskArgs(), element);
    // The attached test framework list is flattened into one string by
    // SupportedTestFramework.serialize and rebuilt by deserialize on read.
    writeOption(TEST_FRAMEWORKS_KEY, SupportedTestFramework.serialize(config.getAttachedTestFrameworks()), element);
    // Booleans are stored as "true" or "false" from String.valueOf, which Boolean.valueOf reads
    // back.
    writeOption(TRACE_KEY, String.valueOf(config.isOptionTraceEnabled()), element);
    writeOption(DRYRUN_KEY, String.valueOf(config.isOptionDryrunEnabled()), element);
    writeOption(PREREQS_KEY, String.valueOf(config.isOptionPrereqsEnabled()), element);
  }

  /** A missing option reads as empty text, no frameworks or an option turned off. */
  public void readExternal(RakeRunConfigurationParams config, Element element) {
    final Map<String, String> options = buildOptionsByElement(element);
    // A key missing from the element gives null here, which the params contract accepts for the
    // task name and arguments.
    config.setTaskName(options.get(TASK_NAME_KEY));
    config.setTaskArgs(options.get(TASK_ARGS_KEY));
    final String frameworks = options.get(TEST_FRAMEWORKS_KEY);
    // Without a stored frameworks option, the configuration keeps the list it already had rather
    // than being given a new one.
    if (frameworks != null) {
      config.setAttachedTestFrameworks(SupportedTestFramework.deserialize(frameworks));
    }
    // Boolean.valueOf(null) is false and any text other than "true", in any letter case, is false.
    // An absent or damaged option therefore turns the flag off.
    config.setOptionTrace(Boolean.valueOf(options.get(TRACE_KEY)));
    config.setOptionDryrun(Boolean.valueOf(options.get(DRYRUN_KEY)));
    config.setOptionPrereqs(Boolean.valueOf(options.get(PREREQS_KEY)));
  }

  /**
   * Returns the fixed settings id constant. It is the same for every rake configuration.
   */
  @NotNull
  public String getID() {
    return RAKE_RUN_CONFIG_SETTINGS_ID;
  }
}
