/*
 * Checks ConsoleHistory's cursor over entered lines. prev walks back from the newest line and
 * gives null past the oldest; next walks forward and gives null past the newest. With capacity 2,
 * a re-entered line moves to the end and the oldest line drops out.
 */
package org.jetbrains.plugins.ruby.console;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConsoleHistoryTest {
  @Test
  void walksBackAndForthThroughEnteredLines() {
    ConsoleHistory history = new ConsoleHistory(3);
    history.enter("a");
    history.enter("b");
    assertEquals("b", history.prev());
    assertEquals("a", history.prev());
    assertNull(history.prev());
    assertEquals("b", history.next());
    assertNull(history.next());
  }

  @Test
  void repeatedLineMovesToTheEndAndOldestFallsOutAtCapacity() {
    ConsoleHistory history = new ConsoleHistory(2);
    history.enter("a");
    history.enter("b");
    history.enter("a");
    assertEquals("a", history.prev());
    assertEquals("b", history.prev());
    // The history is b, a at this point; entering c at capacity 2 pushes out b, leaving a, c.
    history.enter("c");
    assertEquals("c", history.prev());
    assertEquals("a", history.prev());
    assertNull(history.prev());
  }
}
