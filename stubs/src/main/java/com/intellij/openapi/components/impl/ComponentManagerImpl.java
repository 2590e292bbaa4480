// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the components and services registered by the plug-in descriptors, by their interface. */
public class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager, Disposable {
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

  public Object getComponent(String name) {
    for (Object c : myComponents.values()) {
      try {
        if (name.equals(c.getClass().getMethod("getComponentName").invoke(c))) return c;
      }
      catch (ReflectiveOperationException ignored) {
      }
    }
    return null;
  }

  /** Nothing of its own to free; Disposer.dispose(manager) disposes what was registered under it. */
  public void dispose() {
  }

  public Map<Class<?>, Object> getComponents() {
    return myComponents;
  }
}
