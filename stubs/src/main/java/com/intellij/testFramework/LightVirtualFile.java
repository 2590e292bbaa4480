// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A file held in memory: its name and text, no file on disk. */
public class LightVirtualFile extends VirtualFile {
  private final FileType myFileType;
  private final CharSequence myText;

  public LightVirtualFile(String name, FileType fileType, CharSequence text) {
    super(new File(name));
    myFileType = fileType;
    myText = text;
  }

  public LightVirtualFile(String name, Language language, CharSequence text) {
    this(name, (FileType)null, text);
  }

  public FileType getFileType() {
    return myFileType != null ? myFileType : super.getFileType();
  }

  public VirtualFile getParent() {
    return null;
  }

  public boolean isValid() {
    return true;
  }

  public boolean exists() {
    return true;
  }

  public byte[] contentsToByteArray() {
    return myText.toString().getBytes(StandardCharsets.UTF_8);
  }

  public InputStream getInputStream() {
    return new ByteArrayInputStream(contentsToByteArray());
  }
}
