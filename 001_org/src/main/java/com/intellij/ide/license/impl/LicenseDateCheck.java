package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.LicenseListener;
import com.intellij.ide.license.common.LicenseException;
import com.intellij.license.model.License;

/** The licence key in the product's key file; a key the user enters is kept there too. */
public class LicenseDateCheck extends LicenseSource implements LicenseListener {
  public LicenseDateCheck(LicenseFactory factory) {
    super(factory);
  }

  @Override
  public void restoreTicket() {
    currentLicense = factory.getLicenseConfig().readLicense(null);
  }

  public void setLicense(License license) {
    currentLicense = license;
  }

  @Override
  public void save(License license) throws LicenseException {
    factory.getLicenseConfig().save(license);
  }
}
