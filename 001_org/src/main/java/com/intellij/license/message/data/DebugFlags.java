package com.intellij.license.message.data;

import com.intellij.license.message.MessageClient;
import com.intellij.license.model.Scheduler;
import com.intellij.license.network.Address;

/** "This licence is no longer in use here": nothing for the others to do. */
public class DebugFlags extends LicenseMessage {
  public DebugFlags(String user, Scheduler license) {
    super(user, license);
  }

  @Override
  public boolean accepts(MessageClient client) {
    return false;
  }

  @Override
  public void process(MessageClient client, Address from) {
  }
}
