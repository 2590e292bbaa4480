/*
 * Supplies the user and licence a message is built from.
 */
package com.intellij.license.message.data;

import com.intellij.license.model.Scheduler;

public interface LicenseMessageData {
  String getUser();

  Scheduler getLicense();
}
