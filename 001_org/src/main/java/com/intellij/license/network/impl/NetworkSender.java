/*
 * open must run before send, since send uses the socket open creates; broadcast is enabled so the
 * configured address may be a broadcast address.
 */
package com.intellij.license.network.impl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Broadcasts datagrams. */
public class NetworkSender {
  private DatagramSocket socket;

  void open() throws IOException {
    socket = new DatagramSocket();
    socket.setBroadcast(true);
  }

  void send(byte[] data, InetAddress to, int port) throws IOException {
    socket.send(new DatagramPacket(data, data.length, to, port));
  }

  void close() {
    if (socket != null) socket.close();
  }
}
