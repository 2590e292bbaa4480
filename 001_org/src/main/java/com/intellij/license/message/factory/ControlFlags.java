package com.intellij.license.message.factory;

import com.intellij.license.message.MessageFactory;

/** A message factory for one user (this running copy). */
public abstract class ControlFlags implements MessageFactory {
  private final String user;

  protected ControlFlags(String user) {
    this.user = user;
  }

  @Override
  public String getUser() {
    return user;
  }
}
