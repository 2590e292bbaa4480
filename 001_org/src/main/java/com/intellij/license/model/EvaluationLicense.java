/*
 * License for a trial that runs thirty days from a given start date, with no decoding and no
 * stored code. Expiry is computed on demand from the start date, and the name depends only on the
 * eap flag. Every edition check returns false, so it is never regular, perpetual, educational or
 * unlimited. The active and prompted flags are its only mutable state.
 */
package com.intellij.license.model;

import java.util.Date;

import org.jetbrains.annotations.NonNls;

public class EvaluationLicense implements License {
  @NonNls
  public static final String EVALUATION_NAME = "Evaluation";
  /**
   * 30 * 24 * 60 * 60 * 1000 = 2592000000 ms, more than an int holds, so the L suffixes keep the
   * product in long arithmetic.
   */
  private static final long EVALUATION_PERIOD_MILLIS = 30L * 24L * 60L * 60L * 1000L;
  private final Date startDate;
  private final boolean eap;
  private boolean active = true;
  private boolean suspiciousLicense = false;

  public EvaluationLicense(final Date startDate, final boolean eap) {
    this.startDate = startDate;
    this.eap = eap;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(final boolean active) {
    this.active = active;
  }

  @Override
  public String getCode() {
    return "";
  }

  @Override
  public boolean isExpiredAt(final Date date) {
    // Strictly greater, so exactly thirty days after the start the license is still not expired; a
    // null date throws NullPointerException.
    return date.getTime() - startDate.getTime() > EVALUATION_PERIOD_MILLIS;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isPrompted() {
    return suspiciousLicense;
  }

  @Override
  public boolean hasExpiration() {
    return true;
  }

  @Override
  public Date getExpirationDate() {
    // The start plus the period, never null, which matches hasExpiration; a start of 0 ms gives
    // 2592000000 ms.
    return new Date(startDate.getTime() + EVALUATION_PERIOD_MILLIS);
  }

  @Override
  public String getName() {
    return eap ? "EAP Member" : "IntelliJ IDEA Evaluator";
  }

  @Override
  public boolean isPerpetual() {
    return false;
  }

  @Override
  public boolean isRegular() {
    return false;
  }

  @Override
  public boolean isEducational() {
    return false;
  }

  @Override
  public boolean isUnlimited() {
    return false;
  }

  @Override
  public boolean isSuspended() {
    return false;
  }

  @Override
  public boolean isLimited() {
    return false;
  }

  @Override
  public int getSeats() {
    // Reports the same seat default as standard licenses.
    return StandardLicense.DEFAULT_SEATS;
  }

  @Override
  public Date getIssueDate() {
    return startDate;
  }

  @Override
  public void setPrompted(final boolean suspiciousLicense) {
    this.suspiciousLicense = suspiciousLicense;
  }
}
