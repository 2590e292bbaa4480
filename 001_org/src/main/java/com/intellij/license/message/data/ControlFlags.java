package com.intellij.license.message.data;

import com.intellij.license.message.Message;

/** A message stamped with the user (the running copy) that sent it. */
public abstract class ControlFlags implements Message {
  private final String user;

  protected ControlFlags() {
    this((String)null);
  }

  protected ControlFlags(String user) {
    this.user = user;
  }

  protected ControlFlags(LicenseMessageData data) {
    this(data.getUser());
  }

  public String getUser() {
    return user;
  }
}
