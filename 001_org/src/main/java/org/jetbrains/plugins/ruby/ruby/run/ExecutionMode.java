package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.util.Function;
import org.jetbrains.annotations.Nullable;

/**
 * How an external process is waited for: its title, a timeout in seconds (non-positive: none),
 * whether the user may cancel it, and a function asked while waiting whether to stop it.
 */
public abstract class ExecutionMode {
  private final boolean myCancelable;
  private final String myTitle;
  private final int myTimeoutInSeconds;
  private Function<Object, Boolean> myShouldCancelFun;

  protected ExecutionMode(boolean cancelable, @Nullable String title, int timeoutInSeconds) {
    myCancelable = cancelable;
    myTitle = title;
    myTimeoutInSeconds = timeoutInSeconds;
  }

  public boolean isCancelable() {
    return myCancelable;
  }

  @Nullable
  public String getTitle() {
    return myTitle;
  }

  public int getTimeout() {
    return myTimeoutInSeconds;
  }

  public void setShouldCancelFun(@Nullable Function<Object, Boolean> shouldCancelFun) {
    myShouldCancelFun = shouldCancelFun;
  }

  @Nullable
  public Function<Object, Boolean> getShouldCancelFun() {
    return myShouldCancelFun;
  }
}
