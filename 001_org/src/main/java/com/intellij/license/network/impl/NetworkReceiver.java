/*
 * open binds a socket on the port and starts a daemon thread that hands each packet's payload,
 * with its sender, to the handler until the socket closes.
 */
package com.intellij.license.network.impl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.function.BiConsumer;

/** Listens for datagrams on a port, on a daemon thread. */
public class NetworkReceiver {
  private DatagramSocket socket;

  void open(int port, final BiConsumer<byte[], NetworkAddress> handler) throws IOException {
    final DatagramSocket s = new DatagramSocket(port);
    socket = s;
    Thread t = new Thread("licence-receiver") {
      @Override
      public void run() {
        // 64 KiB covers the largest UDP payload; the buffer is reused, so the handler gets a copy
        // trimmed to the packet length.
        byte[] buffer = new byte[65536];
        while (!s.isClosed()) {
          DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
          try {
            s.receive(packet);
          }
          catch (IOException e) {
            // close() makes receive throw, which ends the thread.
            return;
          }
          handler.accept(Arrays.copyOf(packet.getData(), packet.getLength()), new NetworkAddress(packet.getAddress()));
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  void close() {
    if (socket != null) socket.close();
  }
}
