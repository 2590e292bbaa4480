/*
 * Checks how timings combine: a sequence runs its children one after another, a proportional group
 * maps the shared progress onto each child by its duration, and a repeat multiplies a duration.
 * Recorder logs start and stop into a list shared between children, so the order across children
 * can be asserted, and keeps the last progress it was given. ChangeLog plays an animation and
 * reports events to its listeners.
 */
package animation.timing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TimingsTest {
  static class Recorder implements Animatable {
    final String name;
    final long duration;
    final List<String> log;
    /**
     * Starts at -1 so a recorder that never got an update is told apart from one at 0.
     */
    double last = -1;

    Recorder(String name, long duration, List<String> log) {
      this.name = name;
      this.duration = duration;
      this.log = log;
    }

    public void start() {
      log.add("start " + name);
    }

    public void update(double normalized) {
      last = normalized;
    }

    public void stop() {
      log.add("stop " + name);
    }

    public long getDuration() {
      return duration;
    }
  }

  @Test
  void aSequencePlaysEachChildToItsEnd() {
    List<String> log = new ArrayList<>();
    Recorder a = new Recorder("a", 40, log);
    Recorder b = new Recorder("b", 60, log);
    List<Integer> events = new ArrayList<>();
    ChangeLog player = new ChangeLog();
    player.add(e -> events.add(e.getType()));
    TimingGroup sequence = Timings.sequenceOf(a, b);
    // The sequence lasts as long as its children together: 40 + 60 = 100.
    assertEquals(100, sequence.getDuration());
    player.play(Timings.smooth(sequence));
    // The log is read straight after play, so play has driven the whole animation to its end
    // before returning.
    assertEquals(List.of("start a", "stop a", "start b", "stop b"), log);
    assertEquals(1.0, a.last);
    assertEquals(1.0, b.last);
    assertEquals(TimingEvent.BEGIN, events.get(0));
    assertEquals(TimingEvent.END, events.get(events.size() - 1));
    // Beyond BEGIN first and END last, at least two more events come in between.
    assertTrue(events.size() > 3);
  }

  @Test
  void groupsAndRepeatsShareTheTime() {
    List<String> log = new ArrayList<>();
    Recorder shortOne = new Recorder("s", 400, log);
    Recorder longOne = new Recorder("l", 1000, log);
    TimingGroup group = Timings.proportionalOf(shortOne, longOne);
    group.start();
    // Progress 0.2 of the longest duration, 1000, is 200 time units, which is 200 / 400 = 0.5 of
    // the short child and 0.2 of the long one.
    group.update(0.2);
    assertEquals(0.5, shortOne.last, 1e-9);
    assertEquals(0.2, longOne.last, 1e-9);
    group.update(0.6);
    // At 0.6 the time is 600, past the short child's 400, so its progress stops at 1.0.
    assertEquals(1.0, shortOne.last);
    group.stop();
    // Children stop in the reverse order of their start.
    assertEquals(List.of("start s", "start l", "stop l", "stop s"), log);

    Recorder r = new Recorder("r", 250, log);
    Animatable repeated = Timings.repeatTimes(r, 4, false);
    // Four runs of 250 give 1000.
    assertEquals(1000, repeated.getDuration());
    repeated.start();
    repeated.update(0.3);
    repeated.update(0.4);
    // 0.4 of 1000 is 400, which is 150 into the second run of 250, so 150 / 250 = 0.6.
    assertEquals(0.6, r.last, 1e-9);
    assertEquals(50, Timings.constant(50).getDuration());
  }
}
