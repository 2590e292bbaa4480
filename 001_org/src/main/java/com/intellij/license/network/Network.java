/*
 * Declares the message transport: connect with a target for incoming messages, send, and
 * disconnect.
 */
package com.intellij.license.network;

import com.intellij.license.message.Message;

import java.io.IOException;

public interface Network {
  void connect(NetworkTarget target) throws IOException;

  void disconnect();

  boolean isConnected();

  void send(Message message) throws IOException;
}
