/*
 * Keeps a bounded, duplicate-free list of console inputs, oldest first, with a cursor for stepping
 * through it. enter() moves a repeated entry to the end or evicts the oldest one when full, then
 * puts the cursor just past the last entry, so the next prev() yields the newest input.
 */
package org.jetbrains.plugins.ruby.console;

import java.util.HashSet;
import java.util.LinkedList;

import org.jetbrains.annotations.Nullable;

public class ConsoleHistory {
  private final int capacity;

  protected final HashSet<String> myAllLines = new HashSet<String>();
  protected final LinkedList<String> myHistory = new LinkedList<String>();

  protected int myIndex = 0;
  private static final int DEFAULT_HISTORY_LENGTH = 200;

  /**
   * An unset property makes Integer.valueOf(null) throw NumberFormatException, so both a missing
   * and a non-numeric value fall back to 200.
   */
  public static int getConsoleHistoryLength(){
    try {
      final String s = System.getProperty("console.history.length");
      return Integer.valueOf(s);
    }
    catch (NumberFormatException e) {
      return DEFAULT_HISTORY_LENGTH;
    }
  }

  public ConsoleHistory() {
    this(getConsoleHistoryLength());
  }

  ConsoleHistory(int capacity) {
    this.capacity = capacity;
  }

  public void enter(String entry) {
    if (myAllLines.contains(entry)){
      myHistory.remove(entry);
      myHistory.add(entry);
    }
    else if (myAllLines.size() == capacity) {
      myAllLines.add(entry);
      final String toRemove = myHistory.remove(0);
      myAllLines.remove(toRemove);
      myHistory.add(entry);
    }
    else {
      myAllLines.add(entry);
      myHistory.add(entry);
    }
    assert myAllLines.size() == myHistory.size() : "all lines and history size changes";
    assert myAllLines.size() <= capacity : "capacity overrun";
    myIndex = myAllLines.size();
  }

  @Nullable
  public String prev() {
    if (myIndex > 0) {
      myIndex--;

      return myHistory.isEmpty()? null : myHistory.get(myIndex);
    }
    return null;
  }

  @Nullable
  public String next() {
    // The cursor stops at the list size, where next() returns null for the empty line after the
    // newest entry.
    if (myIndex < myHistory.size()){
      myIndex++;
    }
    return myIndex < myHistory.size() ? myHistory.get(myIndex) : null;
  }
}
