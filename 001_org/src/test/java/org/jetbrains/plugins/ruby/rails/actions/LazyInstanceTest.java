/*
 * Checks LazyInstance, which builds its value on the first getValue by reflection from
 * getInstanceClass and getCostructorParams, and returns that same object afterwards. The
 * parameters choose the constructor: two strings pick the two-argument one, null picks the
 * no-argument one, and a single Integer matches none, so getValue throws IllegalStateException.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LazyInstanceTest {
  public static class Made {
    final String how;

    public Made() {
      how = "plain";
    }

    public Made(String title, String id) {
      how = title + "/" + id;
    }
  }

  private static LazyInstance<Made> lazy(Object[] params) {
    return new LazyInstance<Made>() {
      protected Class<Made> getInstanceClass() {
        return Made.class;
      }

      protected Object[] getCostructorParams() {
        return params;
      }
    };
  }

  @Test
  void theInstanceIsMadeOnceWithTheConstructorThatTakesTheParameters() {
    LazyInstance<Made> withParams = lazy(new Object[]{"Model", "generate.model"});
    assertEquals("Model/generate.model", withParams.getValue().how);
    assertSame(withParams.getValue(), withParams.getValue());
    assertEquals("plain", lazy(null).getValue().how);
    assertThrows(IllegalStateException.class, () -> lazy(new Object[]{1}).getValue());
  }
}
