// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;
  private final String myPlace;

  /**
   * The actionManager argument is dropped in this stub, whereas the platform's event keeps it for
   * getActionManager().
   */
  public AnActionEvent(java.awt.event.InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
                       ActionManager actionManager, int modifiers) {
    myDataContext = dataContext;
    myPresentation = presentation;
    myInputEvent = inputEvent;
    myPlace = place;
    myModifiers = modifiers;
  }

  private final java.awt.event.InputEvent myInputEvent;
  private final int myModifiers;

  public java.awt.event.InputEvent getInputEvent() {
    return myInputEvent;
  }

  public String getPlace() {
    return myPlace;
  }

  public int getModifiers() {
    return myModifiers;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    return (T)myDataContext.getData(key.getName());
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }
}
