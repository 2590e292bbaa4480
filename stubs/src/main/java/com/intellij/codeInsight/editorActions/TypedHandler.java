// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.fileTypes.FileType;

import java.util.HashMap;
import java.util.Map;

public class TypedHandler {
  private static final Map<FileType, QuoteHandler> ourQuoteHandlers = new HashMap<>();

  public static void registerQuoteHandler(FileType fileType, QuoteHandler handler) {
    ourQuoteHandlers.put(fileType, handler);
  }

  public static QuoteHandler getQuoteHandler(FileType fileType) {
    return ourQuoteHandlers.get(fileType);
  }
}
