/*
 * Saves and restores a remote debug configuration's host, port, remote root and local root as four
 * string options in a JDOM element, using the option helpers of the settings base class. One
 * shared instance serves every caller. writeExternal and readExternal use the same four keys, so
 * the keys must stay in step between them, and the port goes through the element as decimal text.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;

/**
 * Stores the settings of a remote debug configuration as named options in a JDOM element.
 */
public class RubyRemoteDebugConfigurationExternalizer extends SettingsExternalizer {
  private static final RubyRemoteDebugConfigurationExternalizer INSTANCE = new RubyRemoteDebugConfigurationExternalizer();
  /**
   * getID returns this value to name these settings.
   */
  @NonNls public static final String REMOTE_DEBUG_CONFIG_SETTINGS_ID = "RUBY_REMOTE_DEBUG_CONFIG_SETTINGS_ID";
  @NonNls private static final String REMOTE_HOST_KEY = "REMOTE_HOST";
  @NonNls private static final String REMOTE_PORT_KEY = "REMOTE_PORT";
  @NonNls private static final String REMOTE_ROOT_KEY = "REMOTE_ROOT";
  @NonNls private static final String LOCAL_ROOT_KEY = "LOCAL_ROOT";

  public static RubyRemoteDebugConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  public void writeExternal(RubyRemoteDebugConfigurationParams config, Element element) {
    writeOption(REMOTE_HOST_KEY, config.getRemoteHost(), element);
    // The port is stored as text, so 8000 is written as "8000", and readExternal parses it back to
    // 8000.
    writeOption(REMOTE_PORT_KEY, String.valueOf(config.getPort()), element);
    writeOption(REMOTE_ROOT_KEY, config.getRemoteRoot(), element);
    writeOption(LOCAL_ROOT_KEY, config.getLocalRoot(), element);
  }

  /** Missing text reads as empty; a missing or unreadable port as -1, none set. */
  public void readExternal(RubyRemoteDebugConfigurationParams config, Element element) {
    final Map<String, String> options = buildOptionsByElement(element);
    config.setRemoteHost(notNull(options.get(REMOTE_HOST_KEY)));
    // Integer.parseInt throws NumberFormatException on both null and text such as "abc", so either
    // case keeps this -1.
    int port = -1;
    try {
      port = Integer.parseInt(options.get(REMOTE_PORT_KEY));
    }
    catch (NumberFormatException ignored) {
    }
    config.setPort(port);
    config.setRemoteRoot(notNull(options.get(REMOTE_ROOT_KEY)));
    config.setLocalRoot(notNull(options.get(LOCAL_ROOT_KEY)));
  }

  private static String notNull(String value) {
    return value == null ? "" : value;
  }

  @NotNull
  public String getID() {
    return REMOTE_DEBUG_CONFIG_SETTINGS_ID;
  }
}
