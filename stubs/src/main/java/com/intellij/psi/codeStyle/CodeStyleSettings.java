// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;

import java.util.HashMap;
import java.util.Map;

/** The code style of a project: the indent size and the languages' own options. */
public class CodeStyleSettings {
  public int INDENT_SIZE = 4;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  public boolean KEEP_LINE_BREAKS = true;
  public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
  public int BLANK_LINES_AROUND_METHOD = 1;
  public boolean ALIGN_MULTILINE_PARAMETERS = true;
  public boolean INDENT_WHEN_CASES = true;
  private final Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new HashMap<>();

  /** The indent of the file type's registered indent options provider, else INDENT_SIZE. */
  public int getIndentSize(FileType fileType) {
    for (Object o : Extensions.getExtensions("com.intellij.fileTypeIndentOptionsProvider")) {
      FileTypeIndentOptionsProvider provider = (FileTypeIndentOptionsProvider)o;
      if (provider.getFileType() == fileType) return provider.createIndentOptions().INDENT_SIZE;
    }
    return INDENT_SIZE;
  }

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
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
