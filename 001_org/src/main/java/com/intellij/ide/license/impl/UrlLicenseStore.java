/*
 * Reads and writes URL-based stub licenses; writing goes to a caller-supplied stream, reading
 * chooses its own source.
 */
package com.intellij.ide.license.impl;

import com.intellij.license.model.StubLicense;

import java.io.IOException;
import java.io.OutputStream;

public interface UrlLicenseStore
{
  void writeUrlLicense(StubLicense license, OutputStream out) throws IOException;
  StubLicense readUrlLicense() throws IOException;
}
