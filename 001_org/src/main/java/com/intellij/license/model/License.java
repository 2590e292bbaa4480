package com.intellij.license.model;

import java.util.Date;

/**
 * Common view of every license kind. Only the active and prompted flags can be changed through it.
 */
public interface License {

  boolean isActive();

  void setActive(boolean active);

  String getCode();

  boolean isExpiredAt(Date date);

  boolean isValid();

  boolean isPrompted();

  /**
   * whether the license has expiration date
   *
   * @return true if the license may expire
   * @see #getExpirationDate()
   */
  boolean hasExpiration();

  /**
   * return the date in the future when the license stops to work.
   * Implementing classes must return null if there is no expiration date
   *
   * @return the expiration date or null
   * @see #hasExpiration()
   */
  Date getExpirationDate();

  String getName();

  boolean isPerpetual();

  boolean isRegular();

  boolean isEducational();

  boolean isUnlimited();

  boolean isSuspended();

  boolean isLimited();

  int getSeats();

  Date getIssueDate();

  void setPrompted(boolean suspiciousLicense);
}
