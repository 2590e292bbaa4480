package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.SdkAdditionalData;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** What a Ruby SDK keeps beside its home path: its language level and, if set, its gem roots. */
public class RubySdkAdditionalData implements SdkAdditionalData {
  private LanguageLevel myLanguageLevel = LanguageLevel.DEFAULT;
  private List<String> myGemsRootUrls;
  private String myGemsBinFolder;
  private String myRVMGemsetName;
  private boolean myRVMIgnoreGlobalGemset;

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  public void setLanguageLevel(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  /** The gem root URLs set for this SDK, or null to ask its gem tool. */
  @Nullable
  public List<String> getGemsRootUrls() {
    return myGemsRootUrls;
  }

  public void setGemsRootUrls(@Nullable List<String> gemsRootUrls) {
    myGemsRootUrls = gemsRootUrls;
  }

  /** The folder of the gem executables if set, else null for the interpreter's folder. */
  @Nullable
  public String getGemsBinFolder() {
    return myGemsBinFolder;
  }

  public void setGemsBinFolder(@Nullable String gemsBinFolder) {
    myGemsBinFolder = gemsBinFolder;
  }

  /** The RVM gemset of the SDK, or null. */
  @Nullable
  public String getRVMGemsetName() {
    return myRVMGemsetName;
  }

  public void setRVMGemsetName(@Nullable String gemsetName) {
    myRVMGemsetName = gemsetName;
  }

  public boolean isRVMIngnoreGlobalGemset() {
    return myRVMIgnoreGlobalGemset;
  }

  public void setRVMIngnoreGlobalGemset(boolean ignoreGlobalGemset) {
    myRVMIgnoreGlobalGemset = ignoreGlobalGemset;
  }
}
