/*
 * Checks EvaluatingComponent's run: the evaluating handler must run off the Swing event thread and
 * the result handler on it, and the content must be visible once the component stops running. Each
 * handler writes the thread it ran on into the value it returns or completes, so a call on the
 * wrong thread shows up as a wrong string.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs;

import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EvaluatingComponentTest {
  @Test
  void theValueIsEvaluatedOffTheEventThreadAndHandedOverOnIt() throws Exception {
    JLabel content = new JLabel("gems");
    EvaluatingComponent<String> component = new EvaluatingComponent<>(content);
    CompletableFuture<String> handed = new CompletableFuture<>();
    component.setHanlders(() -> {}, param -> SwingUtilities.isEventDispatchThread() ? "on event thread" : "value",
                          value -> handed.complete(SwingUtilities.isEventDispatchThread() ? value : "off event thread"), "Loading...");
    component.run();
    // run may already have finished by this point, so either state is accepted.
    assertTrue(component.isRunning() || handed.isDone());
    assertEquals("value", handed.get(10, TimeUnit.SECONDS));
    // An empty invokeAndWait lets the event-thread work queued before it finish, so isRunning is
    // checked only after the component's own hand-over.
    SwingUtilities.invokeAndWait(() -> {});
    assertFalse(component.isRunning());
    assertTrue(content.isVisible());
  }
}
