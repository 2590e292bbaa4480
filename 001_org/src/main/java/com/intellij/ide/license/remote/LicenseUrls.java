package com.intellij.ide.license.remote;

/** The product's web pages the licence dialog points the user at. */
public abstract class LicenseUrls {
  public abstract String getBuyUrl();

  public abstract String getUpgradeUrl();

  public abstract String getEvaluateUrl();

  public abstract String getLicenseServerInfoUrl();
}
