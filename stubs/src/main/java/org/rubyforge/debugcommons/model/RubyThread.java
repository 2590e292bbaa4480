// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

/** A thread of the debuggee; its frames are read once per suspension. */
public class RubyThread {
  private final RubyDebuggerProxy proxy;
  private final int id;
  private volatile boolean suspended;
  private RubyFrame[] frames;

  public RubyThread(RubyDebuggerProxy proxy, int id) {
    this.proxy = proxy;
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public boolean isSuspended() {
    return suspended;
  }

  /** The proxy marks the thread suspended at a stop and running when it resumes; the frames are read anew after it. */
  public synchronized void setSuspended(boolean suspended) {
    this.suspended = suspended;
    frames = null;
  }

  public synchronized RubyFrame[] getFrames() throws RubyDebuggerException {
    if (frames == null) {
      frames = proxy.readFrames(this);
    }
    return frames;
  }

  /** The innermost frame: the first of getFrames, the same object. */
  public RubyFrame getTopFrame() throws RubyDebuggerException {
    RubyFrame[] all = getFrames();
    return all.length == 0 ? null : all[0];
  }

  /** Resumes the thread until it reaches the line of the file. */
  public void runTo(String path, int line) throws RubyDebuggerException {
    proxy.runTo(this, path, line);
  }
}
