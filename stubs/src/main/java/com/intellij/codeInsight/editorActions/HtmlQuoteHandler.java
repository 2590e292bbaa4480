// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

/** Quotes in markup; inside style tags and attributes it asks the style language's handler. */
public class HtmlQuoteHandler {
  private static QuoteHandler ourStyleQuoteHandler;

  public static void setStyleQuoteHandler(QuoteHandler handler) {
    ourStyleQuoteHandler = handler;
  }

  public static QuoteHandler getStyleQuoteHandler() {
    return ourStyleQuoteHandler;
  }
}
