package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseFactory;

import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

/**
 * The trial: it starts on the first use of the product, whose date is kept in the user's
 * preferences beside the licence-server tickets, and gives an evaluation licence for its length in days.
 */
public class TrialCheck extends LicenseSource {
  private final long days;

  public TrialCheck(LicenseFactory factory, long days) {
    super(factory);
    this.days = days;
  }

  @Override
  public void restoreTicket() {
    long now = System.currentTimeMillis();
    String key = factory.getProductUuid() + ".TrialStart";
    long start = Preferences.userRoot().getLong(key, now);
    if (start == now) Preferences.userRoot().putLong(key, now);
    currentLicense = now - start > TimeUnit.DAYS.toMillis(days) ? null : ((LicenseFactoryImpl)factory).evaluationLicenseAt(start);
  }
}
