// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Runs queued updates on the event thread once no new one has come for the merging time span; of
 * updates with equal identities only the last queued runs.
 */
public class MergingUpdateQueue implements Disposable {
  private final Map<Object, Update> pending = new LinkedHashMap<>();
  private final Timer timer;

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent) {
    timer = new Timer(mergingTimeSpan, e -> flush());
    timer.setRepeats(false);
  }

  /** Every queued update starts the waiting time again (this queue always does so). */
  public MergingUpdateQueue setRestartTimerOnAdd(boolean restart) {
    return this;
  }

  public synchronized void queue(Update update) {
    pending.remove(update.getIdentity());
    pending.values().removeIf(update::canEat);
    pending.put(update.getIdentity(), update);
    timer.restart();
  }

  public synchronized void cancelAllUpdates() {
    pending.clear();
    timer.stop();
  }

  private void flush() {
    ArrayList<Update> updates;
    synchronized (this) {
      updates = new ArrayList<>(pending.values());
      pending.clear();
    }
    for (Update update : updates) update.run();
  }

  public void dispose() {
    cancelAllUpdates();
  }
}
