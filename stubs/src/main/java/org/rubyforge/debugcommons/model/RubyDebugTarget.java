// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.rubyforge.debugcommons.RubyDebuggerProxy;

/** Where the debugger listens (host and port) and, for a local run, its process and script. */
public class RubyDebugTarget {
  private final RubyDebuggerProxy proxy;
  private final String host;
  private final int port;
  private final Process process;
  private final String debuggedFile;
  private final Map<Integer, RubyThread> threads = new ConcurrentHashMap<Integer, RubyThread>();

  public RubyDebugTarget(RubyDebuggerProxy proxy, String host, int port) {
    this(proxy, host, port, null, null, null);
  }

  public RubyDebugTarget(RubyDebuggerProxy proxy, String host, int port, Process process, String debuggedFile, File baseDir) {
    this.proxy = proxy;
    this.host = host;
    this.port = port;
    this.process = process;
    this.debuggedFile = debuggedFile;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /** The debugged process; null when attached to a remote one. */
  public Process getProcess() {
    return process;
  }

  public String getDebuggedFile() {
    return debuggedFile;
  }

  /** The thread of the id, one object per id. */
  public RubyThread getThreadById(int id) {
    return threads.computeIfAbsent(id, i -> new RubyThread(proxy, i));
  }
}
