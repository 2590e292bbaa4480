package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.components.ServiceManager;

/**
 * Dynamic methods that Ruby extension scripts declare for modules (e.g. methods a DSL defines at run
 * time). RubySupportLoader clears them when it unloads the scripts.
 */
public class RubyDynamicExtensionsManager {
  private final DynamicMethodsTable myDynamicMethods = new DynamicMethodsTable();

  public static RubyDynamicExtensionsManager getInstance() {
    return ServiceManager.getService(RubyDynamicExtensionsManager.class);
  }

  public DynamicMethodsTable getDynamicMethodsTable() {
    return myDynamicMethods;
  }

  public void clear() {
    myDynamicMethods.clear();
  }
}
