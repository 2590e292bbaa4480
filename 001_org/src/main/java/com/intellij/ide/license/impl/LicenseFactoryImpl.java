/*
 * Supplies the default licence kinds: permanent licences from a key and name, offline stubs from a
 * server ticket, evaluation licences dated from a given moment, and a validity rule checked
 * against the current clock. Product identity comes from the application's name and info services,
 * so a product binding changes behaviour by overriding these getters.
 */
package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseConfig2;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.LicenseStorageFactory;
import com.intellij.license.model.EvaluationLicense;
import com.intellij.license.model.License;
import com.intellij.license.model.StandardLicense;
import com.intellij.license.model.StubLicense;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationNamesInfo;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

/** The licence kinds of a product with plain keys; a product binding overrides what differs. */
public class LicenseFactoryImpl implements LicenseFactory {
  protected final LicenseConfig2 dialog;

  public LicenseFactoryImpl(LicenseConfig2 dialog) {
    this.dialog = dialog;
  }

  public ApplicationInfo getApplicationInfo() {
    return ApplicationInfo.getInstance();
  }

  /**
   * TrialCheck casts its factory to this class and passes the stored trial start, so the
   * evaluation licence is dated from first use, not from now; the EAP flag comes from the
   * application info.
   */
  protected EvaluationLicense evaluationLicenseAt(long now) {
    return new EvaluationLicense(new Date(now), getApplicationInfo().isEAP());
  }

  @Override
  public License createPermanentLicense(String code, String name) {
    return StandardLicense.create(code, name);
  }

  @Override
  public LicenseStorageFactory createValidator() {
    // The clock is read on each call, so the same validator can accept a licence today and refuse
    // it once it has expired.
    return license -> license.isValid() && !license.isExpiredAt(new Date());
  }

  @Override
  public StubLicense createOfflineLicense(String ticketId, long prolongationPeriod, String serverUrl, String licensee, int edition) {
    return new StubLicense(ticketId, prolongationPeriod, serverUrl, licensee, edition);
  }

  @Override
  public LicenseFile getLicenseConfig() {
    return LicenseFile.createDefault();
  }

  /** A product without an id of its own gets one from its name. */
  @Override
  public UUID getProductUuid() {
    // nameUUIDFromBytes gives the same UUID for the same name on every run, which keeps the
    // TrialCheck preference key stable across starts.
    return UUID.nameUUIDFromBytes(getProductName().getBytes(StandardCharsets.UTF_8));
  }

  /** Also the licence server's answer time, in seconds. */
  @Override
  public int getProductCode() {
    return 1;
  }

  public String getBuildSuffix() {
    return "";
  }

  public boolean isBuildSuffixDisabled() {
    return false;
  }

  public String getProductName() {
    return ApplicationNamesInfo.getInstance().getProductName();
  }
}
