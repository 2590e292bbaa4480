// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.components.ComponentManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the components and services registered by the plug-in descriptors, by their interface. */
public class ComponentManagerImpl implements ComponentManager {
  private final Map<Class<?>, Object> myComponents = new LinkedHashMap<>();

  public void registerComponent(Class<?> interfaceClass, Object instance) {
    myComponents.put(interfaceClass, instance);
  }

  public <T> T getComponent(Class<T> interfaceClass) {
    Object o = myComponents.get(interfaceClass);
    if (o == null) {
      for (Object c : myComponents.values()) {
        if (interfaceClass.isInstance(c)) return interfaceClass.cast(c);
      }
    }
    return interfaceClass.cast(o);
  }

  public Map<Class<?>, Object> getComponents() {
    return myComponents;
  }
}
