// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

public class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState current() {
    return NON_MODAL;
  }

  /** The modality of the dialog a component is in; dialogs have no modality of their own here. */
  public static ModalityState stateForComponent(java.awt.Component component) {
    return NON_MODAL;
  }
}
