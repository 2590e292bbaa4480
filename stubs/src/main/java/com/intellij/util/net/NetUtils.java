// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.net;

import java.io.IOException;
import java.net.ServerSocket;

/** Network helpers of the host. */
public class NetUtils {
  /** A port on this machine that nothing listens on now. */
  public static int findAvailableSocketPort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
