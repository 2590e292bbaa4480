/*
 * Builds the messages announcing that a licence is taken up or dropped.
 */
package com.intellij.license.message;

import com.intellij.license.model.Scheduler;

public interface ClientMessageFactory extends MessageFactory {
  Message createActivation(Scheduler license);

  Message createDeactivation(Scheduler license);
}
