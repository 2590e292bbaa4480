// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

import java.util.concurrent.Future;

public interface Application extends ComponentManager, com.intellij.openapi.Disposable {
  void addApplicationListener(ApplicationListener listener);

  /** The stand-in has one thread of model access: the computation runs at once. */
  default <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  Future<?> executeOnPooledThread(Runnable action);

  void invokeLater(Runnable runnable, ModalityState state);

  default boolean isDispatchThread() {
    return javax.swing.SwingUtilities.isEventDispatchThread();
  }

  default boolean isUnitTestMode() {
    return false;
  }

  default boolean isHeadlessEnvironment() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }

  /** The stand-in has one thread of model access: actions run at once. */
  default <T> T runWriteAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  default void runWriteAction(Runnable action) {
    action.run();
  }

  default void runReadAction(Runnable action) {
    action.run();
  }

  default void invokeLater(Runnable runnable) {
    invokeLater(runnable, null);
  }

  com.intellij.util.messages.MessageBus getMessageBus();
}
