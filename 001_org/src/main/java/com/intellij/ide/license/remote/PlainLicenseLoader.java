/*
 * A LicenseLoader that adds nothing to its base class and only passes its constructor arguments
 * up.
 */
package com.intellij.ide.license.remote;

import com.intellij.ide.license.LicenseRequest;

import java.awt.Component;

public class PlainLicenseLoader extends LicenseLoader {
  public PlainLicenseLoader(Component context, LicenseRequest request, LicenseUrls urls, int attempts) {
    super(context, request, urls, attempts);
  }
}
