package com.intellij.ide.license.rubymine;

import com.intellij.ide.license.LicenseRequest;
import com.intellij.ide.license.remote.LicenseLoader;
import com.intellij.ide.license.remote.LicenseSource;
import com.intellij.ide.license.remote.PlainLicenseLoader;
import com.intellij.ide.license.remote.SignedLicenseLoader;
import com.intellij.license.model.License;

/**
 * License source that picks a license file name and a loader for each request, using its own set
 * of URLs.
 */
public class RubyMineLicenseProvider extends LicenseSource {

  public RubyMineLicenseProvider(boolean connectErrorIgnored) {
    // The flag goes to the URL set, where true removes the evaluate link.
    urls = new RubyMineLicenseUrls(connectErrorIgnored);
  }

  @Override
  protected String getLicenseFileName(License code) {
    // Suspended licenses are saved under a different file name from active ones.
    return code.isSuspended() ? "RubyMine_Classroom_license.txt" : "RubyMine_license.txt";
  }

  @Override
  protected LicenseLoader createLoader(LicenseRequest request) {
    // The signed flag chooses between a signed and a plain loader, and both are given the same
    // context, request, URLs and 5.
    return signed ? new SignedLicenseLoader(context, request, urls, 5) : new PlainLicenseLoader(context, request, urls, 5);
  }

}
