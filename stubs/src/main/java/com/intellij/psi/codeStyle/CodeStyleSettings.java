// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.fileTypes.FileType;

import java.util.HashMap;
import java.util.Map;

/** The code style of a project: the indent size and the languages' own options. */
public class CodeStyleSettings {
  public int INDENT_SIZE = 4;
  private final Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new HashMap<>();

  public int getIndentSize(FileType fileType) {
    return INDENT_SIZE;
  }

  /** The language's options, made with their default values on first use. */
  public synchronized <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> type) {
    try {
      if (!myCustomSettings.containsKey(type)) myCustomSettings.put(type, type.getConstructor(CodeStyleSettings.class).newInstance(this));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return type.cast(myCustomSettings.get(type));
  }
}
