package com.intellij.license.decoder;

import java.util.Date;

/** A subscription key's data: also the day up to which new builds are covered. */
public class SubscriptionData extends LicenseData {
  public static final SubscriptionData INVALID_SUBSCRIPTION = new SubscriptionData(null, null, 0, 0, null);

  public final Date expiry;

  public SubscriptionData(Date expirationDate, Date issueDate, int edition, int seats, Date expiry) {
    super(expirationDate, issueDate, edition, seats);
    this.expiry = expiry;
  }
}
