// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;
import java.util.List;

/** A thread of a suspended program, with its frames. */
public abstract class XExecutionStack {
  public static final XExecutionStack[] EMPTY_ARRAY = new XExecutionStack[0];
  private final String myName;
  private final Icon myIcon;

  protected XExecutionStack(String name) {
    this(name, null);
  }

  protected XExecutionStack(String name, Icon icon) {
    myName = name;
    myIcon = icon;
  }

  public String getDisplayName() {
    return myName;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public abstract XStackFrame getTopFrame();

  public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

  /** Takes the frames as they are computed. */
  public interface XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> frames, boolean last);

    void errorOccured(String message);

    boolean isObsolete();
  }
}
