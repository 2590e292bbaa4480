// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.messages;

/** A named kind of message, delivered to listeners of the given class. */
public class Topic<L> {
  private final String myName;
  private final Class<L> myListenerClass;

  public Topic(String name, Class<L> listenerClass) {
    myName = name;
    myListenerClass = listenerClass;
  }

  public static <L> Topic<L> create(String name, Class<L> listenerClass) {
    return new Topic<L>(name, listenerClass);
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }

  public String toString() {
    return myName;
  }
}
