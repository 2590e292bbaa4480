// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

/** The editing options; all on. */
public class CodeInsightSettings {
  private static final CodeInsightSettings ourInstance = new CodeInsightSettings();
  public boolean AUTOINSERT_PAIR_BRACKET = true;
  public boolean AUTOINSERT_PAIR_QUOTE = true;
  public boolean SMART_END_ACTION = true;

  public static CodeInsightSettings getInstance() {
    return ourInstance;
  }
}
