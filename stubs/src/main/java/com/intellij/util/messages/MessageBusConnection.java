// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.List;

/** Subscriptions made through one connection; disconnect drops them all. */
public class MessageBusConnection implements com.intellij.openapi.Disposable {
  private final MessageBus myBus;
  private final List<Object[]> mySubscriptions = new ArrayList<Object[]>();

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    mySubscriptions.add(new Object[]{topic, handler});
    myBus.subscribe(topic, handler);
  }

  public void disconnect() {
    for (Object[] s : mySubscriptions) myBus.unsubscribe((Topic<?>)s[0], s[1]);
    mySubscriptions.clear();
  }

  public void dispose() {
    disconnect();
  }
}
