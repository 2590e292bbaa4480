// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

/** Completion in markup; inside style tags and attributes it uses the style language's data. */
public class HtmlCompletionData extends CompletionData {
  private static CompletionData ourStyleCompletionData;

  public static void setStyleCompletionData(CompletionData data) {
    ourStyleCompletionData = data;
  }

  public static CompletionData getStyleCompletionData() {
    return ourStyleCompletionData;
  }
}
