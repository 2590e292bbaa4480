package com.intellij.ide.license;

import com.intellij.license.model.License;

/** The product's rule for whether a licence is in force for this build today. */
public interface LicenseStorageFactory {
  boolean isValid(License license);
}
