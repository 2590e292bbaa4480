package com.intellij.ide.license;

import com.intellij.license.model.License;

/** Where a licence key is kept. */
public interface EdgeEndList {
  License readLicense(License license);
}
