package org.jetbrains.plugins.ruby.settings;

import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Named string options of one element, stored as the id-named NAME/VALUE children that
 * SettingsExternalizer writes and reads.
 */
public class ExternalSettings {
  private final Element element;
  private final String id;
  private final Map<String, String> options;

  public ExternalSettings(@NotNull Element element, @NotNull String id) {
    this.element = element;
    this.id = id;
    options = SettingsExternalizer.buildOptionsByElement(element, id);
  }

  /** The stored value, null when there is none. */
  @Nullable
  public String readString(@NotNull String name) {
    return options.get(name);
  }

  public void writeString(@NotNull String name, @Nullable String value) {
    SettingsExternalizer.writeOption(name, value, element, id);
    options.put(name, value);
  }
}
