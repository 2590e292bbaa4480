// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

public class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
  public static final OrderRootType SOURCES = new OrderRootType("SOURCES");
  private final String myName;

  protected OrderRootType(String name) {
    myName = name;
  }

  public String name() {
    return myName;
  }
}
