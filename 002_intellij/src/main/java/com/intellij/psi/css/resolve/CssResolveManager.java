package com.intellij.psi.css.resolve;

import com.intellij.openapi.components.ServiceManager;

/** Gives resolvers of styles for markup (an application service). */
public abstract class CssResolveManager {
  public static CssResolveManager getInstance() {
    return ServiceManager.getService(CssResolveManager.class);
  }

  public abstract CssResolver getNewResolver();
}
