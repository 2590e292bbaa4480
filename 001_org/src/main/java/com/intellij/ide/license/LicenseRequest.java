package com.intellij.ide.license;

/** A request for a licence file from the product's web site. */
public interface LicenseRequest {
}
