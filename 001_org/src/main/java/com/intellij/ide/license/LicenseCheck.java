package com.intellij.ide.license;

import com.intellij.license.model.License;

/** One way to come by a licence (key file, licence server, trial, the user's entry). */
public interface LicenseCheck {
  /** Looks for the licence this way has kept (at start-up). */
  void prepare();

  /** The licence found, or null. */
  License getLicense();

  /** Drops the licence found unless it is in force. */
  void verify();

  /** Looks again, after the user's choice in the licence dialog. */
  void refresh();
}
