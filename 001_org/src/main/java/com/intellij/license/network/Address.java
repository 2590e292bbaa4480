package com.intellij.license.network;

/** Where a message came from. */
public interface Address {
}
