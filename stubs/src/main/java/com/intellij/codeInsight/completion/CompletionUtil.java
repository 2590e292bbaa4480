// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.fileTypes.FileType;

import java.util.HashMap;
import java.util.Map;

public class CompletionUtil {
  /** The name completion puts at the caret while it collects variants. */
  public static final String DUMMY_IDENTIFIER = "Dummycompletionname ";
  public static final String DUMMY_IDENTIFIER_TRIMMED = DUMMY_IDENTIFIER.trim();
  private static final Map<FileType, CompletionData> ourData = new HashMap<>();

  public static void registerCompletionData(FileType fileType, CompletionData data) {
    ourData.put(fileType, data);
  }

  public static CompletionData getCompletionDataByFileType(FileType fileType) {
    return ourData.get(fileType);
  }
}
