// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator;

import com.intellij.dupLocator.util.PsiFragment;

/** The duplicates found: patterns, each with its occurrences. */
public interface DupInfo {
  int getPatterns();

  PsiFragment[] getFragmentOccurences(int pattern);
}
