// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.treeHash;

import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.util.PsiFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects hashed fragments; those of one hash that occur twice or more are a duplicate, the costliest first. */
public class DuplocatorHashCallback {
  private final int myLowerBound;
  private final Map<Integer, List<PsiFragment>> myFragments = new LinkedHashMap<Integer, List<PsiFragment>>();
  private final Map<Integer, Integer> myCosts = new LinkedHashMap<Integer, Integer>();

  public DuplocatorHashCallback(int lowerBound) {
    myLowerBound = lowerBound;
  }

  public int getLowerBound() {
    return myLowerBound;
  }

  public void add(int hash, int cost, PsiFragment fragment) {
    myFragments.computeIfAbsent(hash, h -> new ArrayList<PsiFragment>()).add(fragment);
    myCosts.put(hash, cost);
  }

  public DupInfo getInfo() {
    final List<Integer> patterns = new ArrayList<Integer>();
    for (Map.Entry<Integer, List<PsiFragment>> e : myFragments.entrySet()) {
      if (e.getValue().size() > 1) patterns.add(e.getKey());
    }
    patterns.sort((a, b) -> myCosts.get(b) - myCosts.get(a));
    return new DupInfo() {
      public int getPatterns() {
        return patterns.size();
      }

      public PsiFragment[] getFragmentOccurences(int pattern) {
        return myFragments.get(patterns.get(pattern)).toArray(new PsiFragment[0]);
      }
    };
  }
}
