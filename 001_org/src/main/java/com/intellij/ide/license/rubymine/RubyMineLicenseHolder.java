package com.intellij.ide.license.rubymine;

import com.intellij.ide.license.LicenseCheck;
import com.intellij.ide.license.LicenseConfig2;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.LicenseHolder;
import com.intellij.ide.license.impl.GeneralLicenseManager;
import com.intellij.ide.license.impl.LicenseDateCheck;
import com.intellij.ide.license.impl.SubscriptionLicenseServerSource;
import com.intellij.ide.license.impl.TrialCheck;
import com.intellij.license.model.ExpirationAware;
import com.intellij.license.util.TimeUtil;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * License manager that builds the product's factory over its own provider and installs three
 * checks. It also exposes the expiry date when the current license tracks one.
 */
public class RubyMineLicenseHolder extends GeneralLicenseManager implements LicenseHolder {

  protected RubyMineLicenseProvider licenseSource;

  public RubyMineLicenseHolder() {
    // Created once per holder and handed through getChecker to every factory that
    // createLicenseFactory builds.
    licenseSource = new RubyMineLicenseProvider(true);
  }

  @Override
  public void createCheckers(LicenseFactory license) {
    LicenseDateCheck finalCheck = new LicenseDateCheck(license);
    SubscriptionLicenseServerSource server =
      new SubscriptionLicenseServerSource(license, this, 2000, TimeUtil.fromDate(ApplicationInfoImpl.getShadowInstance().getBuildDate().getTime()));
    TrialCheck check = new TrialCheck(license, 30L);

    // The checks are kept in this order: the date check, then the server source, then the 30-day
    // trial check.
    checkers = new LicenseCheck[]{finalCheck, server, check};
  }

  @Override
  public LicenseFactory createLicenseFactory() {
    licenseConnection = new RubyMineLicense(getChecker(), true);
    return licenseConnection;
  }

  @Override
  protected LicenseConfig2 getChecker() {
    return licenseSource;
  }

  @Override
  public boolean readUrlLicense() {
    // True exactly when the license carries an expiry, the same condition under which
    // createDefault returns a date.
    return license instanceof ExpirationAware;
  }

  @Override
  @Nullable
  public Date createDefault() {
    // Returns null when no license is set or the license has no expiry, because instanceof is
    // false for null.
    if (license instanceof ExpirationAware) {
      return ((ExpirationAware)license).getExpiry();
    }
    return null;
  }

  @Override
  public boolean onDeactivate() {
    return isTrial();
  }
}
