package com.intellij.license.encoding.impl;

import com.intellij.license.message.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Messages as bytes on the wire (Java serialization). */
public class MessageEncoder {
  public byte[] encode(Message message) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(message);
    }
    return bytes.toByteArray();
  }

  public Message decode(byte[] data) throws IOException, ClassNotFoundException {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
      // the bytes come from anyone on the network: only the licence messages are read
      in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "com.intellij.license.message.data.*;com.intellij.license.model.LicenseDescriptor;java.lang.String;!*"));
      return (Message)in.readObject();
    }
  }
}
