package com.intellij.license.message;

public interface MessageFactory {
  /** The user (this running copy) the messages are stamped with. */
  String getUser();
}
