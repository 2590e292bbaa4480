/*
 * What a received message consults and calls back: EdgeRouter compares licence and user, then
 * reports the sender's address.
 */
package com.intellij.license.message;

import com.intellij.license.model.Scheduler;
import com.intellij.license.network.Address;

public interface MessageClient {
  Scheduler getLicense();

  MessageFactory getMessageFactory();

  void onAddress(Address address);
}
