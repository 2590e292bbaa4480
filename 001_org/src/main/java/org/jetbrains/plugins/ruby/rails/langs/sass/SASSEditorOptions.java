/*
 * Holds one SASS editor setting, whether color previews appear in the gutter, and persists it in
 * the application config's editor.xml through the platform's state mechanism. The platform calls
 * getState to serialize this instance and loadState to copy saved values back onto it, while
 * getExportFiles and getPresentableName let the setting be exported along with the editor options.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ExportableComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

@State(
        name = "SASSEditorOptions",
        storages = {
                @Storage(
                        id="other",
                        file = "$APP_CONFIG$/editor.xml"
                )}
)
public class SASSEditorOptions implements PersistentStateComponent<SASSEditorOptions>, ExportableComponent, Cloneable {

  // Defaults to true, so previews show until a stored state says otherwise.
  private boolean showSASSColorPreviewInGutter = true;

  public static SASSEditorOptions getInstance() {
    // Looks the instance up from the service manager instead of constructing one, so callers share
    // the persisted state.
    return ServiceManager.getService(SASSEditorOptions.class);
  }

  public boolean isShowSASSColorPreviewInGutter() {
    return showSASSColorPreviewInGutter;
  }

  public void setShowSASSColorPreviewInGutter(boolean showSASSColorPreviewInGutter) {
    this.showSASSColorPreviewInGutter = showSASSColorPreviewInGutter;
  }

  @Override
  @NotNull
  public File[] getExportFiles() {
    // Names the same editor options file that the @State storage writes, so an export carries this
    // setting.
    return new File[]{PathManager.getOptionsFile("editor")};
  }

  @Override
  @NotNull
  public String getPresentableName() {
    return RBundle.message("sass.options");
  }

  @Override
  @Nullable
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public SASSEditorOptions getState() {
    // Returns the live object, so the serializer reads the current field values directly.
    return this;
  }

  @Override
  public void loadState(final SASSEditorOptions state) {
    // Copies the loaded bean's properties onto this instance, keeping the object that getInstance
    // callers already hold.
    XmlSerializerUtil.copyBean(state, this);
  }
}
