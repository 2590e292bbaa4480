package com.intellij.openapi.graph.impl.builder;

/**
 * Readies the graph library's texts before the first builder is made. The library in this
 * project reads no resource bundle (its few texts, such as the undo and redo action names, are
 * written in its code), so there is nothing to load.
 */
public class YBundlesInitializer {
  private YBundlesInitializer() {
  }

  public static void init() {
  }
}
