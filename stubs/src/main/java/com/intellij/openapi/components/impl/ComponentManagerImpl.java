// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Holds the components and services registered by the plug-in descriptors, by their interface. */
public class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager, Disposable {
  private final Map<Class<?>, Object> myComponents = new LinkedHashMap<>();
  private final Map<Class<?>, Supplier<?>> myServices = new LinkedHashMap<>();

  public void registerComponent(Class<?> interfaceClass, Object instance) {
    myComponents.put(interfaceClass, instance);
  }

  /** A service, made by the factory when it is first asked for (by its interface, or by a type its implementation has), as the host makes services. */
  public void registerService(Class<?> interfaceClass, Class<?> implementationClass, Supplier<?> factory) {
    myServices.put(interfaceClass, factory);
    if (implementationClass != interfaceClass) myServices.put(implementationClass, factory);
  }

  public synchronized <T> T getComponent(Class<T> interfaceClass) {
    for (Map.Entry<Class<?>, Supplier<?>> service : new ArrayList<>(myServices.entrySet())) {
      if (interfaceClass.isAssignableFrom(service.getKey()) && myServices.values().removeIf(factory -> factory == service.getValue())) {
        registerComponent(service.getKey(), service.getValue().get());
      }
    }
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
