package animation.timing;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Animatables: play runs one from start to stop on the calling thread, updating it about
 * every FRAME_DELAY milliseconds by the time passed, and tells the listeners of each frame.
 */
public class ChangeLog {
  private final List<Listener> listeners = new ArrayList<Listener>();
  private static final long FRAME_DELAY = 20;
  private boolean active;
  private boolean last;

  public void add(Listener listener) {
    listeners.add(listener);
  }

  public void play(Animatable animation) {
    long duration = animation.getDuration();
    active = true;
    last = false;
    fire(TimingEvent.BEGIN);
    animation.start();
    long begin = System.currentTimeMillis();
    double done = 0;
    while (done < 1) {
      long passed = System.currentTimeMillis() - begin;
      done = duration <= 0 ? 1 : Math.min(1, (double) passed / duration);
      animation.update(done);
      last = done >= 1;
      fire(TimingEvent.FRAME);
      if (done < 1) {
        try {
          Thread.sleep(FRAME_DELAY);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          begin -= duration;
        }
      }
    }
    animation.stop();
    active = false;
    fire(TimingEvent.END);
  }

  /** Whether an animation is playing (from its begin to its end). */
  public boolean isActive() {
    return active;
  }

  /** Whether the frame last shown is the final one of the animation. */
  public boolean isFinal() {
    return last;
  }

  private void fire(int type) {
    TimingEvent event = new TimingEvent(this, type);
    for (Listener l : listeners) {
      l.onEvent(event);
    }
  }
}
