// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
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

  /** A service: made by the maker on its first request, as the host does, with the state stored for it loaded. */
  public synchronized void registerService(Class<?> interfaceClass, Supplier<?> maker) {
    myComponents.remove(interfaceClass);
    myServices.put(interfaceClass, maker);
  }

  public <T> T getComponent(Class<T> interfaceClass) {
    Object o = myComponents.get(interfaceClass);
    if (o == null) o = makeService(interfaceClass);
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

  private synchronized Object makeService(Class<?> type) {
    Class<?> key = myServices.keySet().stream().filter(type::isAssignableFrom).findFirst().orElse(null);
    if (key == null) return null;
    Object service = myServices.remove(key).get();
    if (service instanceof com.intellij.openapi.components.PersistentStateComponent) loadState(service);
    myComponents.put(key, service);
    return service;
  }

  /**
   * An element state stored in its storage file, $APP_CONFIG$ being the config folder: the file's component element of
   * the @State name, e.g. {@code <application><component name="NAME" .../></application>}.
   */
  private static void loadState(Object service) {
    com.intellij.openapi.components.State state = service.getClass().getAnnotation(com.intellij.openapi.components.State.class);
    if (state == null) return;
    for (com.intellij.openapi.components.Storage storage : state.storages()) {
      File file = new File(storage.file().replace("$APP_CONFIG$", com.intellij.openapi.application.PathManager.getConfigPath()));
      if (!file.isFile()) continue;
      try {
        for (Object component : new org.jdom.input.SAXBuilder().build(file).getRootElement().getChildren("component")) {
          if (state.name().equals(((org.jdom.Element)component).getAttributeValue("name"))) {
            service.getClass().getMethod("loadState", org.jdom.Element.class).invoke(service, component);
          }
        }
      }
      catch (NoSuchMethodException ignored) { // a state of another kind than an element
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot read " + file, e);
      }
    }
  }

  /** Nothing of its own to free; Disposer.dispose(manager) disposes what was registered under it. */
  public void dispose() {
  }

  public Map<Class<?>, Object> getComponents() {
    return myComponents;
  }
}
