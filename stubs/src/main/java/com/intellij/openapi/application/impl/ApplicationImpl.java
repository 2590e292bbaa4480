// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ApplicationListener;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.components.impl.ComponentManagerImpl;

import javax.swing.SwingUtilities;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationImpl extends ComponentManagerImpl implements ApplicationEx {
  private final List<ApplicationListener> myListeners = new CopyOnWriteArrayList<>();
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "pooled");
    t.setDaemon(true);
    return t;
  });

  private final com.intellij.util.messages.MessageBus myBus = new com.intellij.util.messages.MessageBus();

  { // the platform's own application components that plug-ins take in their constructors
    registerComponent(com.intellij.openapi.keymap.impl.DefaultKeymap.class, new com.intellij.openapi.keymap.impl.DefaultKeymap());
  }

  public com.intellij.util.messages.MessageBus getMessageBus() {
    return myBus;
  }

  public void addApplicationListener(ApplicationListener listener) {
    myListeners.add(listener);
  }

  public Future<?> executeOnPooledThread(Runnable action) {
    return myPool.submit(action);
  }

  public void invokeLater(Runnable runnable, ModalityState state) {
    SwingUtilities.invokeLater(runnable);
  }

  /** Tells the listeners that the application exits, then ends the process. */
  public void exit(boolean force) {
    for (ApplicationListener l : myListeners) l.applicationExiting();
    System.exit(0);
  }

  /** Internal mode (extra checks and dumps) is on when the property idea.is.internal is true. */
  public boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }
}
