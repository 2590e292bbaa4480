// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

/** Base of the extension beans that name classes by their attributes. */
public abstract class AbstractExtensionPointBean {
  @SuppressWarnings("unchecked")
  public <T> Class<T> findClass(String className) throws ClassNotFoundException {
    return (Class<T>)Class.forName(className, true, getClass().getClassLoader());
  }
}
