// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The file types by extension: those registered, else the plain text type. */
public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();
  private final Map<String, FileType> myByExtension = new ConcurrentHashMap<>();

  private FileTypeManager() {
    registerFileType(StdFileTypes.HTML, "htm");
    registerFileType(StdFileTypes.XHTML);
  }

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  public void registerFileType(FileType type, String... extensions) {
    myByExtension.put(type.getDefaultExtension(), type);
    for (String extension : extensions) myByExtension.put(extension, type);
  }

  public FileType getFileTypeByExtension(String extension) {
    FileType type = extension == null ? null : myByExtension.get(extension);
    return type == null ? PlainTextFileType.INSTANCE : type;
  }

  public FileType getFileTypeByFileName(String name) {
    int dot = name.lastIndexOf('.');
    return getFileTypeByExtension(dot < 0 ? null : name.substring(dot + 1));
  }

  public FileType getFileTypeByFile(VirtualFile file) {
    return getFileTypeByFileName(file.getName());
  }

  public FileType[] getRegisteredFileTypes() {
    return myByExtension.values().stream().distinct().toArray(FileType[]::new);
  }

  public boolean isFileIgnored(String name) {
    return name.startsWith(".");
  }
}
