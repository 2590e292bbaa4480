/*
 * Takes decoded messages with their sender; NetworkService routes decode or receive failures to
 * reportError.
 */
package com.intellij.license.message;

import com.intellij.license.network.Address;

public interface MessageReceiver {
  void receive(Message message, Address from) throws Exception;

  void reportError(Throwable t);

  void reportFailure(Throwable t);
}
