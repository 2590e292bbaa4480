package com.intellij.openapi.graph.impl.base;

import app.table.Edit;
import com.intellij.openapi.graph.base.Command;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Command over the library's Edit. */
public class CommandImpl extends GraphBase implements Command {
  public CommandImpl(Edit delegate) {
    super(delegate);
  }
}
