package com.intellij.dupLocator;

import com.intellij.openapi.components.ServiceManager;

/** The CSS duplicates settings (an application service): the least cost of a declaration block that counts. */
public class CssDuplocateSettings {
  public int LOWER_BOUND = 5;

  public static CssDuplocateSettings getInstance() {
    return ServiceManager.getService(CssDuplocateSettings.class);
  }
}
