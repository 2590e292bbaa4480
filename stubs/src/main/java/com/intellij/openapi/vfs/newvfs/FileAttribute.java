// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named, versioned value kept for a file by the file system; kept here for the run of the program. */
public class FileAttribute {
  private static final Map<String, byte[]> ourValues = new ConcurrentHashMap<String, byte[]>();
  private final String myId;

  public FileAttribute(String id, int version) {
    myId = id + "." + version;
  }

  /** The stored value, or null when none was written. */
  public DataInputStream readAttribute(VirtualFile file) {
    byte[] bytes = ourValues.get(myId + ":" + file.getPath());
    return bytes == null ? null : new DataInputStream(new ByteArrayInputStream(bytes));
  }

  /** A stream whose content becomes the value once it is closed. */
  public DataOutputStream writeAttribute(final VirtualFile file) {
    return new DataOutputStream(new ByteArrayOutputStream() {
      public void close() {
        ourValues.put(myId + ":" + file.getPath(), toByteArray());
      }
    });
  }
}
