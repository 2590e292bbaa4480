package com.intellij.ide.license;

import com.intellij.ide.license.impl.LicenseFile;
import com.intellij.license.model.License;
import com.intellij.license.model.StubLicense;

import java.util.UUID;

/** The product's licence kinds: its id, its key file, and the licences made from a key or a server ticket. */
public interface LicenseFactory {
  UUID getProductUuid();

  int getProductCode();

  LicenseFile getLicenseConfig();

  License createPermanentLicense(String code, String name);

  StubLicense createOfflineLicense(String ticketId, long prolongationPeriod, String serverUrl, String licensee, int edition);

  LicenseStorageFactory createValidator();
}
