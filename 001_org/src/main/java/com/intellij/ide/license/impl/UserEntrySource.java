/*
 * Holds the name and key from the dialog and, on restoreTicket, turns them into a permanent
 * licence through the factory; until setEntry supplies both, the licence stays null.
 */
package com.intellij.ide.license.impl;

import com.intellij.ide.license.LicenseFactory;

/** The licence key the user types into the licence dialog. */
public class UserEntrySource extends LicenseSource {
  private String name;
  private String code;

  public UserEntrySource(LicenseFactory factory) {
    super(factory);
  }

  public void setEntry(String name, String code) {
    this.name = name;
    this.code = code;
  }

  @Override
  public void restoreTicket() {
    currentLicense = name == null || code == null ? null : factory.createPermanentLicense(code, name);
  }
}
