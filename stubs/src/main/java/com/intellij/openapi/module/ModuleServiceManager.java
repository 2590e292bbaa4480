// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** A module's services: one instance a class, made with the module and the other module services its constructor takes. */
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
          // the project's parts and the other module services a constructor takes are given to it, as the host injects them
          java.lang.reflect.Constructor<?> c = serviceClass.getDeclaredConstructors()[0];
          Object[] args = new Object[c.getParameterCount()];
          for (int i = 0; i < args.length; i++) {
            Class<?> type = c.getParameterTypes()[i];
            Object part = type == Module.class ? module : type == com.intellij.util.messages.MessageBus.class ? module.getMessageBus()
                          : projectPart(type, module.getProject());
            args[i] = part != null ? part : getService(module, type);
          }
          service = c.newInstance(args);
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
      }
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }

  /** A project-level part that the host makes itself (its getInstance(Project)); null when the type has none. */
  private static Object projectPart(Class<?> type, com.intellij.openapi.project.Project project) {
    try {
      return type.getMethod("getInstance", com.intellij.openapi.project.Project.class).invoke(null, project);
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
