package com.intellij.ide.license;

import java.math.BigInteger;
import java.util.Date;

/**
 * A product's licence settings and the start-up check that decides whether the product may run.
 * The licence manager and the early-access expiry each answer what applies to them.
 */
public abstract class LicenseConfig {
  /** What the start does once the check has decided. */
  public interface ExpirationCallback {
    void proceed();

    void cancel();
  }

  public abstract void checkLicense(ExpirationCallback callback);

  public abstract LicenseFactory createLicenseFactory();

  public abstract LicenseFactory getLicenseFactory();

  public abstract Date getExpirationDate();

  public abstract String encodeSignature(BigInteger signature);

  public boolean isPersistent() {
    return true;
  }

  public void resetLicense() {
  }

  public String getUserName() {
    return null;
  }

  public String getExpirationMessage() {
    return null;
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean isCommercial() {
    return !isEvaluation();
  }

  public boolean isEvaluation() {
    return isTrial();
  }

  public boolean isUsageAllowed() {
    return !isEvaluationExpired();
  }

  public boolean isCustomerLicense() {
    return !isEvaluation();
  }

  public boolean isRegistrationRequired() {
    return false;
  }

  public void activate() {
  }

  public String getLicensedToMessage() {
    return getUserName();
  }

  public String getLicenseCode() {
    return null;
  }

  /** Whether the licence in force has an end and it lies ahead. */
  public boolean isLicenseValidNow() {
    return new Date().before(getExpirationDate());
  }

  public boolean isTrial() {
    return false;
  }

  public boolean isEvaluationExpired() {
    return !isLicenseValidNow();
  }

  public boolean isUrlLicenseNotPaid() {
    return false;
  }

  public boolean isUrlLicensePaid() {
    return false;
  }

  public boolean isNotRegistered() {
    return true;
  }

  public void onActivate() {
  }

  public void refreshUrlLicense() {
  }

  /** Whether the licence in force (a trial, say) still runs. */
  protected boolean isTrialSoon() {
    return isLicenseValidNow() && new Date().before(getExpirationDate());
  }
}
