package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseCheck;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.common.LicenseException;
import com.intellij.license.model.License;
import com.intellij.openapi.diagnostic.Logger;

/** A checker: one way to come by a licence, which counts only while the product's rule holds it in force. */
public abstract class LicenseSource implements LicenseCheck {
  private static final Logger LOG = Logger.getInstance("#com.intellij.ide.license.impl.LicenseSource");
  private static final ErrorReporter REPORTER = new ErrorReporter();

  protected final LicenseFactory factory;
  protected License currentLicense;

  protected LicenseSource(LicenseFactory factory) {
    this.factory = factory;
  }

  @Override
  public void prepare() {
    currentLicense = null;
    restoreTicket();
  }

  @Override
  public License getLicense() {
    return currentLicense;
  }

  @Override
  public void verify() {
    if (currentLicense != null && !factory.createValidator().isValid(currentLicense)) {
      currentLicense = null;
    }
  }

  @Override
  public void refresh() {
    activateSilently();
  }

  /** Takes up the licence this way kept. */
  public abstract void restoreTicket();

  /** Takes up the licence the user chose this way in the dialog. */
  public void activateSilently() {
    restoreTicket();
  }

  /** Called when nothing else is going on. */
  public void onIdle() {
  }

  protected ErrorReporter getErrorReporter() {
    return REPORTER;
  }

  /** Tells the user why a licence couldn't be had. */
  protected static class ErrorReporter {
    public void serverUnavailable() {
      LOG.warn("The licence server can't be reached.");
    }

    public void licenseError(LicenseException e) {
      LOG.warn("The licence could not be kept: " + e.getMessage());
    }

    public void ticketRefused(String message) {
      LOG.warn("The licence server refused a ticket: " + message);
    }

    public void verificationFailed() {
      LOG.warn("The licence server's answer failed verification.");
    }
  }
}
