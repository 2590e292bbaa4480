package com.intellij.openapi.graph.impl.base;

import app.table.Walker;
import com.intellij.openapi.graph.base.YCursor;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's YCursor over the library's Walker. */
public class YCursorImpl extends GraphBase implements YCursor {
  private final Walker delegate;

  public YCursorImpl(Walker delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
