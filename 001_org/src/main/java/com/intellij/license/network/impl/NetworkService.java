package com.intellij.license.network.impl;

import com.intellij.license.encoding.impl.MessageEncoder;
import com.intellij.license.message.Message;
import com.intellij.license.network.Network;
import com.intellij.license.network.NetworkTarget;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The local network as the running copies see it: messages go out as UDP datagrams and come in on
 * the same port. The settings license.network.address (default: this machine) and license.network.port choose where.
 */
public class NetworkService implements Network {
  private final NetworkSender sender;
  private final NetworkReceiver receiver;
  private final MessageEncoder encoder;
  private boolean connected;

  public NetworkService(NetworkSender sender, NetworkReceiver receiver, MessageEncoder encoder) {
    this.sender = sender;
    this.receiver = receiver;
    this.encoder = encoder;
  }

  @Override
  public void connect(final NetworkTarget target) throws IOException {
    receiver.open(port(), (data, from) -> {
      try {
        target.receive(encoder.decode(data), from);
      }
      catch (Exception e) {
        target.reportError(e);
      }
    });
    sender.open();
    connected = true;
  }

  @Override
  public void disconnect() {
    connected = false;
    receiver.close();
    sender.close();
  }

  @Override
  public boolean isConnected() {
    return connected;
  }

  @Override
  public void send(Message message) throws IOException {
    sender.send(encoder.encode(message), InetAddress.getByName(System.getProperty("license.network.address", "127.0.0.1")), port());
  }

  private static int port() {
    return Integer.getInteger("license.network.port", 47474);
  }
}
