// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import javax.swing.Timer;
import java.util.ArrayList;
import java.util.List;

/** Runs requests on the Swing thread after their delay, unless cancelled first. */
public class Alarm {
  private final List<Timer> myTimers = new ArrayList<Timer>();

  public synchronized void addRequest(final Runnable request, int delayMillis) {
    final Timer timer = new Timer(delayMillis, null);
    timer.addActionListener(e -> {
      synchronized (this) {
        myTimers.remove(timer);
      }
      request.run();
    });
    timer.setRepeats(false);
    myTimers.add(timer);
    timer.start();
  }

  public synchronized int cancelAllRequests() {
    int count = myTimers.size();
    for (Timer timer : myTimers) timer.stop();
    myTimers.clear();
    return count;
  }
}
