package com.intellij.ide.license;

import com.intellij.ide.license.impl.LicenseDateCheck;
import com.intellij.license.model.License;

import org.jetbrains.annotations.NotNull;

/** What the licence dialog offers (the checkers, the licence that was in use) and how it answers. */
public abstract class LicenseDialogCallback {
  private final LicenseCheck[] myCheckers;
  private final License myLicense;
  private final LicenseFactory myFactory;

  protected LicenseDialogCallback(LicenseCheck[] checkers, LicenseCheck check, License license, LicenseFactory factory) {
    myCheckers = checkers;
    myLicense = license;
    myFactory = factory;
  }

  public abstract void proceed(@NotNull LicenseCheck check);

  public abstract void cancel();

  public LicenseCheck[] getCheckers() {
    return myCheckers;
  }

  public License getLicense() {
    return myLicense;
  }

  public LicenseFactory getFactory() {
    return myFactory;
  }

  /** The key-file checker among the checkers: a licence the user enters is kept through it. */
  protected LicenseDateCheck getDateCheck() {
    for (LicenseCheck c : myCheckers) {
      if (c instanceof LicenseDateCheck) return (LicenseDateCheck)c;
    }
    return null;
  }
}
