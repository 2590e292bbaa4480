// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.Extensions;

/** Finds the registered configuration type of a class. */
public class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> typeClass) {
    for (Object type : Extensions.getExtensions("com.intellij.configurationType")) {
      if (typeClass.isInstance(type)) return typeClass.cast(type);
    }
    throw new IllegalStateException("configuration type " + typeClass.getName() + " is not registered");
  }
}
