package com.intellij.ide.license;

import com.intellij.license.model.License;

/** The licence dialog: where the user chooses or enters a licence. */
public interface LicenseConfig2 {
  void setLicenseValid(boolean valid);

  void showDialog(LicenseDialogCallback callback);

  boolean confirmActivation(License license);

  void setActivationRequested(boolean requested);

  String formatLicenseCode(License license);
}
