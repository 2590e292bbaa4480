package com.intellij.ide.license.rubymine;

import com.intellij.ide.license.remote.LicenseUrls;

/**
 * Fixed store page locations; only the evaluate page depends on the flag.
 */
public class RubyMineLicenseUrls extends LicenseUrls{

  private boolean commercial;

  public RubyMineLicenseUrls(boolean commercial) {
    this.commercial = commercial;
  }

  @Override
  public String getBuyUrl() {
    return "http://www.vendor.example/ruby/buy/";
  }

  @Override
  public String getUpgradeUrl() {
    return "http://www.vendor.example/ruby/buy/upgrade.html";
  }

  @Override
  public String getEvaluateUrl() {
    // Null when commercial is true, which is the value the provider passes when it is built with
    // connect errors ignored.
    return commercial ? null : "http://www.vendor.example/ruby/download/evaluate.html";
  }

  @Override
  public String getLicenseServerInfoUrl() {
    return "http://www.vendor.example/ruby/buy/license_server_info.html";
  }
}
