/*
 * License built directly from supplied values instead of decoding: a key, timestamp, secret, name
 * and numeric edition, plus mutable active, prompted and hidden flags. It is always valid, never
 * expires and has no expiration date. Its edition checks test the stored number against the same
 * codes the cached license uses. getCode ignores the key and getIssueDate ignores the timestamp,
 * returning the current time on each call.
 */
package com.intellij.license.model;

import java.util.Date;

public class StubLicense implements License {
  private final String key;
  private final String secret;
  private final String name;
  private final int edition;
  private final long timestamp;
  private boolean active;
  private boolean suspiciousLicense;
  /**
   * Not set by the constructor, so it starts false by the Java default.
   */
  private boolean hidden;

  public StubLicense(final String key, final long timestamp, final String secret, final String name, final int edition) {
    this.timestamp = timestamp;
    this.key = key;
    this.secret = secret;
    this.name = name;
    this.edition = edition;
    active = true;
    suspiciousLicense = false;
  }

  public static StubLicense fromSecret(final String secret) {
    // Only the secret carries a value; key and name are passed empty, timestamp is 0, and edition
    // 0 matches no edition check, so isPerpetual, isLimited, isEducational and isSuspended all
    // return false.
    return new StubLicense("", 0L, secret, "", 0);
  }

  @Override
  public Date getExpirationDate() {
    return null;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(final boolean hidden) {
    this.hidden = hidden;
  }

  @Override
  public Date getIssueDate() {
    // A new Date on each call, so two calls can return different instants.
    return new Date();
  }

  @Override
  public void setPrompted(final boolean suspiciousLicense) {
    this.suspiciousLicense = suspiciousLicense;
  }

  @Override
  public String getCode() {
    return "";
  }

  @Override
  public int getSeats() {
    return StandardLicense.DEFAULT_SEATS;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public boolean isExpiredAt(final Date date) {
    return false;
  }

  @Override
  public boolean isPrompted() {
    return suspiciousLicense;
  }

  public int getEdition() {
    return edition;
  }

  @Override
  public boolean isPerpetual() {
    return edition == 1;
  }

  @Override
  public boolean isLimited() {
    return edition == 3;
  }

  @Override
  public boolean isEducational() {
    return edition == 4;
  }

  @Override
  public boolean isUnlimited() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isSuspended() {
    return edition == 5;
  }

  @Override
  public void setActive(final boolean active) {
    this.active = active;
  }

  @Override
  public boolean isRegular() {
    // Always false whatever the edition, while the cached license counts edition 1 as regular.
    return false;
  }

  @Override
  public boolean hasExpiration() {
    return false;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getKey() {
    return key;
  }

  public String getSecret() {
    return secret;
  }
}
