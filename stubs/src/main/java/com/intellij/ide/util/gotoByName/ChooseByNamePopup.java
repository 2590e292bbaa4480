// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The go-to chooser: the user types a pattern and picks one of the model's matching names. The
 * stand-in has no popup: the entered text is the initial text, and invoke chooses the single element
 * of the single matching name (the checkbox as the model last saved it), else nothing.
 */
public class ChooseByNamePopup {
  private final GotoActionModel myModel;
  private final String myText;

  private ChooseByNamePopup(GotoActionModel model, String text) {
    myModel = model;
    myText = text == null ? "" : text;
  }

  public static ChooseByNamePopup createPopup(Project project, GotoActionModel model, PsiElement context, String initialText) {
    return new ChooseByNamePopup(model, initialText);
  }

  public String getEnteredText() {
    return myText;
  }

  /** The names that match the entered text. */
  public List<String> getMatchingNames() {
    List<String> names = new ArrayList<String>();
    for (String name : myModel.getNames(myModel.loadInitialCheckBoxState())) {
      if (myModel.matches(name, myText)) names.add(name);
    }
    return names;
  }

  public void invoke(ChooseByNamePopupComponent.Callback callback, ModalityState modality, boolean allowMultipleSelection) {
    List<String> names = getMatchingNames();
    if (names.size() == 1) {
      Object[] elements = myModel.getElementsByName(names.get(0), myModel.loadInitialCheckBoxState(), myText);
      if (elements.length == 1) callback.elementChosen(elements[0]);
    }
    callback.onClose();
  }
}
