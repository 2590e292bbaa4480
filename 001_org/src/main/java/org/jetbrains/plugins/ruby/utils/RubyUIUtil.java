/*
 * Helpers for Ruby plugin dialogs. One replaces a Swing split pane with an IDE splitter whose
 * proportions are loaded from and saved back to the dimension service under a caller-given id, and
 * disposes that splitter along with a parent. The other sorts an SDK list in place, JRuby SDKs
 * after the rest, and wraps it in a combo box model.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.ide.ui.SplitterProportionsDataImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.SplitterProportionsData;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.GuiUtils;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

public class RubyUIUtil {
  /**
   * Makes a split pane to restore it's state according to idea dimension service
   *
   * @param splitPane splitPane to restore
   * @param id        identifier in dimension service. Must be unique
   * @param parent    disposable parent
   */
  public static void makeSplitterSettingsExternalizable(
      JSplitPane splitPane, final String id, Disposable parent) {
    final Splitter splitter;
    final SplitterProportionsData splitterProportionsData =
        new SplitterProportionsDataImpl();
    // Stored proportions for this id are loaded before the swap so they can be applied to the new
    // splitter later.
    splitterProportionsData.externalizeFromDimensionService(id);
    final Container container = splitPane.getParent();
    GuiUtils.replaceJSplitPaneWithIDEASplitter(splitPane);
    // The container is captured before the replacement, and the new splitter is taken to be its
    // first child.
    splitter = ((Splitter) container.getComponent(0));
    // Runs later on the event dispatch thread; the listener is added only after restoring, so the
    // restore itself does not write anything back.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        splitterProportionsData.restoreSplitterProportions(container);
        splitter.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            // Every proportion change saves the splitter state and writes it to the dimension
            // service right away.
            if (evt.getPropertyName().equals("proportion")) {
              splitterProportionsData.saveSplitterProportions(container);
              splitterProportionsData.externalizeToDimensionService(id);
            }
          }
        });
      }
    });
    Disposer.register(parent, new Disposable() {
      public void dispose() {
        splitter.dispose();
      }
    });
  }

  /**
   * Creates sdk combobox model, sorting the given sdks by name with JRuby sdks last
   *
   * @param sdks currently available sdks
   * @param sdk  selected sdk
   * @return model
   */
  public static CollectionComboBoxModel createSdkComboboxModel(@NotNull List<Sdk> sdks, @Nullable Sdk sdk) {
    // Sorts the caller's list in place, comparing two SDKs of the same kind by name: with JRuby
    // "jruby-1" and others "ruby-2" and "a", the order becomes a, ruby-2, jruby-1.
    Collections.sort(sdks, new Comparator<Sdk>() {
      public int compare(Sdk o1, Sdk o2) {
        SdkType sdkOneType = o1.getSdkType();
        String sdkNameOne = o1.getName();
        SdkType sdkTwoType = o2.getSdkType();
        String sdkNameTwo = o2.getName();

        if (sdkOneType instanceof JRubySdkType && !(sdkTwoType instanceof JRubySdkType)) {
          return 1;
        } else if (sdkTwoType instanceof JRubySdkType && !(sdkOneType instanceof JRubySdkType)) {
          return -1;
        }

        return sdkNameOne.compareTo(sdkNameTwo);
      }
    });

    return new CollectionComboBoxModel(sdks, sdk);
  }

}
