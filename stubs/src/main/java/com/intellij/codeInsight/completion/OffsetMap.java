// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

import java.util.HashMap;
import java.util.Map;

/** Named offsets of a completion (e.g. where the completed identifier ends); -1 when not set. */
public class OffsetMap {
  private final Map<OffsetKey, Integer> myOffsets = new HashMap<OffsetKey, Integer>();

  public int getOffset(OffsetKey key) {
    Integer offset = myOffsets.get(key);
    return offset == null ? -1 : offset;
  }

  public void addOffset(OffsetKey key, int offset) { myOffsets.put(key, offset); }
}
