// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** A module's services: one instance a class, made with the module if the class takes one. */
public class ModuleServiceManager {
  private static final Map<Module, Map<Class<?>, Object>> ourServices = new WeakHashMap<>();

  public static synchronized <T> T getService(Module module, Class<T> serviceClass) {
    Map<Class<?>, Object> services = ourServices.computeIfAbsent(module, m -> new HashMap<>());
    Object service = services.get(serviceClass);
    if (service == null) {
      try {
        try {
          service = serviceClass.getDeclaredConstructor(Module.class).newInstance(module);
        }
        catch (NoSuchMethodException e) {
          service = serviceClass.getDeclaredConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
      }
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
