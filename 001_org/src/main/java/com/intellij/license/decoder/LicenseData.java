/*
 * Immutable value holder filled by the key decoders; INVALID carries null dates and zero edition
 * and seats, so readers must check the dates for null before use.
 */
package com.intellij.license.decoder;

import java.util.Date;

/** What a licence key holds once decoded. */
public class LicenseData {
  public static final LicenseData INVALID = new LicenseData(null, null, 0, 0);

  public final Date expirationDate;
  public final Date issueDate;
  public final int edition;
  public final int seats;

  public LicenseData(Date expirationDate, Date issueDate, int edition, int seats) {
    this.expirationDate = expirationDate;
    this.issueDate = issueDate;
    this.edition = edition;
    this.seats = seats;
  }
}
