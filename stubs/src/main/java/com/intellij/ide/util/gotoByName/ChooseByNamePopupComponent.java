// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.gotoByName;

/** What a go-to chooser tells its caller. */
public interface ChooseByNamePopupComponent {
  abstract class Callback {
    public abstract void elementChosen(Object element);

    public void onClose() {
    }
  }
}
