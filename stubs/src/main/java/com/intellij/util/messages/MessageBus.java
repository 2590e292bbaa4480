// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers a topic's messages at once to every handler subscribed to it. */
public class MessageBus {
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<Topic<?>, List<Object>>();

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection connect(Disposable parent) {
    // The parent is ignored in this stub, so disposing it leaves the connection subscribed, unlike
    // the platform, which disconnects the connection then.
    return connect();
  }

  <L> void subscribe(Topic<L> topic, L handler) {
    myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<Object>()).add(handler);
  }

  void unsubscribe(Topic<?> topic, Object handler) {
    List<Object> handlers = myHandlers.get(topic);
    if (handlers != null) handlers.remove(handler);
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> c = topic.getListenerClass();
    return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object handler : myHandlers.getOrDefault(topic, List.of())) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    }));
  }
}
