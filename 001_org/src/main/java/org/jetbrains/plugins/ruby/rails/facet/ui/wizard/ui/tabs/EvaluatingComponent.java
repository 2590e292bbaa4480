package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.util.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.CardLayout;

/**
 * A component that shows a loading text while a value is evaluated off the event thread, and its
 * own content again once the value is there: run() calls the start handler and the evaluation on
 * a pooled thread, then hands the value to the result handler on the event thread.
 */
public class EvaluatingComponent<T> extends JPanel {
  private static final String CONTENT = "content";
  private static final String LOADING = "loading";
  private final CardLayout myCards = new CardLayout();
  private final JLabel myLoadingLabel = new JLabel();
  private Runnable myStart;
  private Function<Object, T> myEvaluation;
  private Function<T, Object> myResult;
  private volatile boolean myRunning;

  public EvaluatingComponent(final JComponent content) {
    setLayout(myCards);
    add(content, CONTENT);
    add(myLoadingLabel, LOADING);
  }

  public void setHanlders(final Runnable start, final Function<Object, T> evaluation, final Function<T, Object> result, final String loadingText) {
    myStart = start;
    myEvaluation = evaluation;
    myResult = result;
    setLoadingText(loadingText);
  }

  public void setLoadingText(final String text) {
    myLoadingLabel.setText(text);
  }

  public boolean isRunning() {
    return myRunning;
  }

  public void run() {
    myRunning = true;
    myCards.show(this, LOADING);
    final Runnable start = myStart;
    final Function<Object, T> evaluation = myEvaluation;
    final Function<T, Object> result = myResult;
    ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
      public void run() {
        start.run();
        final T value = evaluation.fun(null);
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          public void run() {
            myCards.show(EvaluatingComponent.this, CONTENT);
            myRunning = false;
            result.fun(value);
          }
        }, ModalityState.stateForComponent(EvaluatingComponent.this));
      }
    });
  }
}
