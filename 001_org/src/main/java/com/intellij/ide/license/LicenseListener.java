/*
 * Declares how a chosen licence is kept; keeping it may fail with a LicenseException.
 */
package com.intellij.ide.license;

import com.intellij.ide.license.common.LicenseException;
import com.intellij.license.model.License;

/** Keeps the licence chosen. */
public interface LicenseListener {
  void save(License license) throws LicenseException;
}
