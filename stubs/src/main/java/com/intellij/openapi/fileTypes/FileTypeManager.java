// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The file types by file name and extension: those registered and those of the plug-ins' file type factories, else the plain text type. */
public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();
  private final Map<String, FileType> myByExtension = new ConcurrentHashMap<>();
  private final Map<FileNameMatcher, FileType> myByMatcher = new ConcurrentHashMap<>();
  private final Set<Object> myFactoriesDone = Collections.newSetFromMap(new IdentityHashMap<>());

  private FileTypeManager() {
    registerFileType(StdFileTypes.HTML, "htm");
    registerFileType(StdFileTypes.XHTML);
    registerFileType(org.jetbrains.yaml.YAMLFileType.YML, "yaml");
  }

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  /** Registers a file type for its default extension and the given ones, which may be a ;-separated list. */
  public void registerFileType(FileType type, String... extensions) {
    myByExtension.put(type.getDefaultExtension(), type);
    for (String list : extensions) {
      for (String extension : list.split(";")) {
        if (!extension.isEmpty()) myByExtension.put(extension, type);
      }
    }
  }

  private synchronized void runFactories() {
    for (Object o : Extensions.getExtensions("com.intellij.fileTypeFactory")) {
      if (o instanceof FileTypeFactory && myFactoriesDone.add(o)) {
        ((FileTypeFactory)o).createFileTypes(new FileTypeConsumer() {
          public void consume(FileType fileType, String... extensions) {
            registerFileType(fileType, extensions);
          }

          public void consume(FileType fileType, FileNameMatcher... matchers) {
            for (FileNameMatcher matcher : matchers) myByMatcher.put(matcher, fileType);
          }
        });
      }
    }
    for (Object o : Extensions.getExtensions("com.intellij.fileType")) {
      if (myFactoriesDone.add(o)) registerFileType(declaredFileType(o), Extensions.getDeclarationAttribute(o, "extensions"));
    }
  }

  /** A fileType extension stands for the file type in the static field its fieldName names, else for itself. */
  private static FileType declaredFileType(Object extension) {
    String field = Extensions.getDeclarationAttribute(extension, "fieldName");
    try {
      return (FileType)(field == null ? extension : extension.getClass().getField(field).get(null));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("no file type field " + field + " in " + extension.getClass(), e);
    }
  }

  public FileType getFileTypeByExtension(String extension) {
    runFactories();
    FileType type = extension == null ? null : myByExtension.get(extension);
    return type == null ? PlainTextFileType.INSTANCE : type;
  }

  public FileType getFileTypeByFileName(String name) {
    runFactories();
    for (Map.Entry<FileNameMatcher, FileType> entry : myByMatcher.entrySet()) {
      if (entry.getKey().accept(name)) return entry.getValue();
    }
    int dot = name.lastIndexOf('.');
    return getFileTypeByExtension(dot < 0 ? null : name.substring(dot + 1));
  }

  public FileType getFileTypeByFile(VirtualFile file) {
    return getFileTypeByFileName(file.getName());
  }

  public FileType[] getRegisteredFileTypes() {
    runFactories();
    return myByExtension.values().stream().distinct().toArray(FileType[]::new);
  }

  public boolean isFileIgnored(String name) {
    return name.startsWith(".");
  }
}
