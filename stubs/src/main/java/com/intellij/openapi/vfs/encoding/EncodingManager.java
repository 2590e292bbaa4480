// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.encoding;

import java.nio.charset.Charset;

/** The IDE's file encodings: here the default charset of the JVM. */
public class EncodingManager {
  private static final EncodingManager ourInstance = new EncodingManager();

  public static EncodingManager getInstance() {
    return ourInstance;
  }

  public Charset getDefaultCharset() {
    return Charset.defaultCharset();
  }
}
