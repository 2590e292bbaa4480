/*
 * A LicenseLoader subclass with no behaviour of its own; the constructor forwards everything to
 * the base.
 */
package com.intellij.ide.license.remote;

import com.intellij.ide.license.LicenseRequest;

import java.awt.Component;

public class SignedLicenseLoader extends LicenseLoader {
  public SignedLicenseLoader(Component context, LicenseRequest request, LicenseUrls urls, int attempts) {
    super(context, request, urls, attempts);
  }
}
