package com.intellij.psi.css;

import com.intellij.openapi.fileTypes.FileTypeManager;

/** Application component: registers the CSS file type and does the application-wide CSS wiring. */
public class CssApplicationLoader {
  public void initComponent() {
    FileTypeManager.getInstance().registerFileType(CssSupportLoader.CSS_FILE_TYPE, CssSupportLoader.CSS_EXTENSION);
    CssSupportLoader.doApplicationLevelInitialization();
  }
}
