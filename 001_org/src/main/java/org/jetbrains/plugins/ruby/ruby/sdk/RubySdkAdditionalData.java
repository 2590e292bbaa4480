package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.SdkAdditionalData;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** What a Ruby SDK keeps beside its home path: its language level and, if set, its gem roots. */
public class RubySdkAdditionalData implements SdkAdditionalData {
  private LanguageLevel myLanguageLevel = LanguageLevel.DEFAULT;
  private List<String> myGemsRootUrls;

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
}
