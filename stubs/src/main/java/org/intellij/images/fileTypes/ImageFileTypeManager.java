// Stand-in for the maker's images plug-in that the host carries, with what this project uses.
package org.intellij.images.fileTypes;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

/** The image file type. */
public class ImageFileTypeManager {
  private static final ImageFileTypeManager INSTANCE = new ImageFileTypeManager();
  private final FileType myImageFileType = new FileType() {
    public String getName() {
      return "Images";
    }

    public String getDescription() {
      return "Image files";
    }

    public String getDefaultExtension() {
      return "png";
    }

    public Icon getIcon() {
      return null;
    }

    public boolean isBinary() {
      return true;
    }
  };

  public static ImageFileTypeManager getInstance() {
    return INSTANCE;
  }

  public FileType getImageFileType() {
    return myImageFileType;
  }
}
