/*
 * Decodes license details lazily on first use and caches them in data, which every query then
 * reads. Subclasses supply fetchData; a decoding failure stores the defaultData sentinel instead
 * of throwing. Because the sentinel counts as not loaded, each later query tries decoding again,
 * and isValid is true only once a real result is cached.
 */
package com.intellij.license.model;

import java.util.Date;

public abstract class CachedLicense extends AbstractLicense {
  protected com.intellij.license.decoder.LicenseData data = null;

  public CachedLicense(String code, String name) {
    super(code, name);
  }

  @Override
  public String toString() {
    return getName() + ":" + getCode();
  }

  @Override
  public boolean isExpiredAt(final Date date) {
    // A null date is never expired; hasExpiration goes through getExpirationDate, which loads data
    // before its expirationDate is read below.
    if (date == null) return false;
    if (!hasExpiration()) return false;
    // Strictly after, so at exactly the expiration instant the license is not yet expired.
    return date.after(data.expirationDate);
  }

  @Override
  public boolean isValid() {
    loadData();
    return isDataLoaded();
  }

  protected void loadData() {
    if (isDataLoaded()) {
      return;
    }
    try {
      data = fetchData();
    }
    catch (com.intellij.license.decoder.InvalidLicenseException e) {
      // The exception is dropped, and the sentinel's own fields answer queries until a later
      // decode succeeds.
      data = defaultData();
    }
  }

  protected abstract com.intellij.license.decoder.LicenseData fetchData() throws com.intellij.license.decoder.InvalidLicenseException;

  protected com.intellij.license.decoder.LicenseData defaultData() {
    return com.intellij.license.decoder.LicenseData.INVALID;
  }

  private boolean isDataLoaded() {
    // Compares by identity, so a subclass overriding defaultData must return the same instance on
    // every call.
    return data != null && data != defaultData();
  }

  @Override
  public boolean hasExpiration() {
    return getExpirationDate() != null;
  }

  @Override
  public Date getExpirationDate() {
    loadData();
    return data.expirationDate;
  }

  @Override
  public boolean isPerpetual() {
    loadData();
    return data.edition == 1;
  }

  public boolean isSubscription() {
    loadData();
    return data.edition == 2;
  }

  @Override
  public boolean isLimited() {
    loadData();
    return data.edition == 3;
  }

  @Override
  public boolean isSuspended() {
    loadData();
    return data.edition == 5;
  }

  @Override
  public boolean isRegular() {
    // Editions 1 and 4, and any code not tested by these three checks, count as regular.
    return !isSubscription() && !isLimited() && !isSuspended();
  }

  @Override
  public boolean isEducational() {
    loadData();
    return data.edition == 4;
  }

  @Override
  public Date getIssueDate() {
    loadData();
    return data.issueDate;
  }

  @Override
  public boolean isUnlimited() {
    // licenses issued at exactly these instants are treated as unlimited
    final long time = getIssueDate().getTime();
    // If the decoded issue date is null this throws NullPointerException.
    return time == 1207994548224L || time == 1242108854272L;
  }

  @Override
  public int getSeats() {
    loadData();
    return data.seats; 
  }
}
