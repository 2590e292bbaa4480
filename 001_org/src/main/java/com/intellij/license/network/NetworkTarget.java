package com.intellij.license.network;

import com.intellij.license.message.MessageReceiver;

/** What a connected network hands the messages it receives to. */
public interface NetworkTarget extends MessageReceiver {
}
