package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseFactory;

/** The licence server for a product sold by subscription; it knows the build date its tickets are for. */
public class SubscriptionLicenseServerSource extends LicenseServerSource {
  protected final long buildDate;

  public SubscriptionLicenseServerSource(LicenseFactory factory, GeneralLicenseManager ui, int timeout, long buildDate) {
    super(factory, ui, timeout);
    this.buildDate = buildDate;
  }
}
