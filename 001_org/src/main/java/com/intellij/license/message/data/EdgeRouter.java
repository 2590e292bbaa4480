package com.intellij.license.message.data;

import com.intellij.license.message.MessageClient;
import com.intellij.license.model.Scheduler;
import com.intellij.license.network.Address;

/** "This licence is in use here": another copy that uses the same licence learns the sender's address. */
public class EdgeRouter extends LicenseMessage {
  public EdgeRouter(String user, Scheduler license) {
    super(user, license);
  }

  @Override
  public boolean accepts(MessageClient client) {
    return getLicense() != null && getLicense().equals(client.getLicense()) &&
           !client.getMessageFactory().getUser().equals(getUser());
  }

  @Override
  public void process(MessageClient client, Address from) {
    client.onAddress(from);
  }
}
