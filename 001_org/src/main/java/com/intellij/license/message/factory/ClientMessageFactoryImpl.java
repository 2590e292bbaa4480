/*
 * Builds activation and deactivation messages for one fixed user, held by the superclass, paired
 * with the license passed in.
 */
package com.intellij.license.message.factory;

import com.intellij.license.message.ClientMessageFactory;
import com.intellij.license.message.Message;
import com.intellij.license.message.data.DebugFlags;
import com.intellij.license.message.data.EdgeRouter;
import com.intellij.license.model.Scheduler;

public class ClientMessageFactoryImpl extends ControlFlags implements ClientMessageFactory {

  public ClientMessageFactoryImpl(final String user) {
    super(user);
  }

  @Override
  public Message createActivation(final Scheduler license) {
    return new EdgeRouter(getUser(), license);
  }

  @Override
  public Message createDeactivation(final Scheduler license) {
    return new DebugFlags(getUser(), license);
  }

}
