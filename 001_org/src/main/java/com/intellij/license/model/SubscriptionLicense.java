/*
 * Cached license decoded as subscription data from its code and name, in that order, with its own
 * invalid-subscription sentinel. Through ExpirationAware it exposes the decoded expiry.
 */
package com.intellij.license.model;

import java.util.Date;

public class SubscriptionLicense extends CachedLicense implements ExpirationAware {

  public SubscriptionLicense(final String code, final String name) {
    super(code, name);
  }

  @Override
  protected com.intellij.license.decoder.SubscriptionData fetchData() throws com.intellij.license.decoder.InvalidLicenseException {
    return com.intellij.license.decoder.SubscriptionDecoder.decode(getCode(), getName());
  }

  @Override
  protected com.intellij.license.decoder.SubscriptionData defaultData() {
    return com.intellij.license.decoder.SubscriptionData.INVALID_SUBSCRIPTION;
  }

  @Override
  public Date getExpiry() {
    loadData();
    // loadData only ever stores fetchData's result or this class's defaultData, both
    // SubscriptionData, so the cast holds unless data is assigned elsewhere.
    final com.intellij.license.decoder.SubscriptionData signedLicense = (com.intellij.license.decoder.SubscriptionData) data;
    return signedLicense.expiry;
  }

  @Override
  public boolean isExpiredOn(final Date date) {
    loadData();
    // A null date is never expired; otherwise it must be strictly after the decoded expiry.
    if (date == null) return false;
    return date.after(getExpiry());
  }

}
