// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;

/** Completion items of the older kind; here only the tail a completion character adds. */
public class LookupItem {
  /** Enter and Tab add nothing; any other character that chose the item is typed after it. */
  public static TailType getDefaultTailType(char completionChar) {
    switch (completionChar) {
      case '\n': case '\t': case 0: return TailType.NONE;
      default: return TailType.insertChar(completionChar);
    }
  }
}
