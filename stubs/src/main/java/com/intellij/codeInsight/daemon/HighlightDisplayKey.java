// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The key under which an inspection's problems are shown; registered for each inspection by its short name. */
public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> ourKeys = new ConcurrentHashMap<>();
  private final String myID;

  private HighlightDisplayKey(String id) {
    myID = id;
  }

  public static HighlightDisplayKey register(String id) {
    return ourKeys.computeIfAbsent(id, HighlightDisplayKey::new);
  }

  public static HighlightDisplayKey find(String id) {
    return ourKeys.get(id);
  }

  public String getID() {
    return myID;
  }
}
