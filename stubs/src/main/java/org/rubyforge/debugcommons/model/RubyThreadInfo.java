// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

/** A thread of the debuggee as the thread list gives it. */
public class RubyThreadInfo {
  private final int id;
  private final String status;

  public RubyThreadInfo(int id, String status) {
    this.id = id;
    this.status = status;
  }

  public int getId() {
    return id;
  }

  public String toString() {
    return "Thread " + id + (status == null ? "" : " (" + status + ")");
  }
}
