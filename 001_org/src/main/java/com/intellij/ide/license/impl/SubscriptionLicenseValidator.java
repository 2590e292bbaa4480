package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseStorageFactory;
import com.intellij.license.model.ExpirationAware;
import com.intellij.license.model.License;
import com.intellij.openapi.application.ApplicationInfo;

import java.util.Date;

/** A subscription covers the builds made before it ends; the licence itself must also be valid and unexpired. */
public class SubscriptionLicenseValidator implements LicenseStorageFactory {
  @Override
  public boolean isValid(License license) {
    if (!license.isValid() || license.isExpiredAt(new Date())) return false;
    Date buildDate = ApplicationInfo.getInstance().getBuildDate().getTime();
    return !(license instanceof ExpirationAware) || !((ExpirationAware)license).isExpiredOn(buildDate);
  }
}
