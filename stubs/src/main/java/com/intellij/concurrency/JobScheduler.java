// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class JobScheduler {
  private static final ScheduledExecutorService ourScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "JobScheduler");
    t.setDaemon(true);
    return t;
  });

  public static ScheduledExecutorService getScheduler() {
    return ourScheduler;
  }
}
