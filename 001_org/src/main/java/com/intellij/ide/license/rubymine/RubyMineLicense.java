package com.intellij.ide.license.rubymine;

import com.intellij.ide.license.LicenseConfig2;
import com.intellij.ide.license.LicenseStorageFactory;
import com.intellij.ide.license.impl.LicenseFactoryImpl;
import com.intellij.ide.license.impl.LicenseFile;
import com.intellij.ide.license.impl.SubscriptionLicenseValidator;
import com.intellij.license.model.EvaluationLicense;
import com.intellij.license.model.License;
import com.intellij.license.model.StubLicense;
import com.intellij.license.model.SubscriptionLicense;

import java.util.Date;
import java.util.UUID;

/**
 * License factory for one product. It supplies the key file, the validator and the license model
 * objects, together with fixed product identifiers.
 */
public class RubyMineLicense extends LicenseFactoryImpl {
  public static final UUID PRODUCT_UUID2 = UUID.fromString("b27b2de6-cc3c-4e75-a0a6-d3aead9c2d8b");
  public static final int VERSION = 2;
  private final static String VERSION_STRING = "" + VERSION;
  private final static boolean ENABLED2 = true;
  /**
   * Stored by both constructors but not read by evaluationLicenseAt, which asks the application
   * info for the EAP flag instead.
   */
  private boolean eapBuild;

  public RubyMineLicense(boolean eapBuild) {
    // This constructor always builds its own provider, with connect errors ignored.
    super(new RubyMineLicenseProvider(true));
    this.eapBuild = eapBuild;
  }

  @Override
  public LicenseFile getLicenseConfig() {
    // Returns a new key file object on each call, so the license path is chosen again every time.
    return RubyMineKeyFile.createDefault2();
  }

  @Override
  public StubLicense createOfflineLicense(String code, long expiry, String license, String name, int seats) {
    return new StubLicense(code, expiry, license, name, seats);
  }

  public RubyMineLicense(LicenseConfig2 config, boolean eapBuild) {
    super(config);
    this.eapBuild = eapBuild;
  }

  @Override
  public LicenseStorageFactory createValidator() {
    return new SubscriptionLicenseValidator();
  }

  @Override
  public License createPermanentLicense(String code, String ofsJson) {
    return new SubscriptionLicense(code, ofsJson);
  }

  @Override
  protected EvaluationLicense evaluationLicenseAt(long now) {
    // The evaluation period starts at the given time in milliseconds.
    return new RubyMineEvaluator(new Date(now), getApplicationInfo().isEAP());
  }

  @Override
  public UUID getProductUuid() {
    return PRODUCT_UUID2;
  }

  @Override
  public int getProductCode() {
    // The product code and the build suffix both come from VERSION, so the suffix is the string
    // "2".
    return VERSION;
  }

  @Override
  public String getBuildSuffix() {
    return VERSION_STRING;
  }

  @Override
  public boolean isBuildSuffixDisabled() {
    // Returns the constant ENABLED2, which is true.
    return ENABLED2;
  }

  @Override
  public String getProductName() {
    return "rubymine";
  }

}
