/*
 * Wraps the sender address of a received datagram.
 */
package com.intellij.license.network.impl;

import com.intellij.license.network.Address;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkAddress implements Address {
  private final InetAddress address;

  public NetworkAddress(InetAddress address) {
    this.address = address;
  }

  public InetAddress getInetAddress() {
    return address;
  }

  /** Whether the address is this machine's. */
  public boolean isLocal() {
    // Loopback addresses count as local, as does any address bound to one of this machine's
    // interfaces; a lookup failure counts as not local.
    try {
      return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
    }
    catch (SocketException e) {
      return false;
    }
  }
}
