package com.intellij.ide.license.remote;

import com.intellij.ide.license.LicenseRequest;

import java.awt.Component;

/** Fetches a licence file from the product's web site for a request. */
public abstract class LicenseLoader {
  protected final Component context;
  protected final LicenseRequest request;
  protected final LicenseUrls urls;
  protected final int attempts;

  protected LicenseLoader(Component context, LicenseRequest request, LicenseUrls urls, int attempts) {
    this.context = context;
    this.request = request;
    this.urls = urls;
    this.attempts = attempts;
  }
}
