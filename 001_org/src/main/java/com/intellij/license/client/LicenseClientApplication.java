package com.intellij.license.client;

import com.intellij.license.network.Address;

/** The application the licence client reports to: another copy with this licence answered from the address. */
public interface LicenseClientApplication {
  void onAddressFound(Address address);
}
