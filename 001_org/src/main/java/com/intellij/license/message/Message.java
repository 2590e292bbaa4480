package com.intellij.license.message;

import com.intellij.license.network.Address;

import java.io.Serializable;

public interface Message extends Serializable {
  /** Whether this message is meant for the client (it is about the client's licence and from someone else). */
  boolean accepts(MessageClient client);

  void process(MessageClient client, Address from);
}
