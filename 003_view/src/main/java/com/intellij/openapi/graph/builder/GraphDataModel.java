package com.intellij.openapi.graph.builder;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

/** The nodes and edges that a graph builder shows, as objects of the model. */
public abstract class GraphDataModel<N, E> implements Disposable {
  public abstract Collection<N> getNodes();

  public abstract Collection<E> getEdges();

  public abstract N getSourceNode(E edge);

  public abstract N getTargetNode(E edge);

  public abstract String getNodeName(N node);

  public abstract String getEdgeName(E edge);

  /** Adds an edge drawn by the user to the model; returns it, or null when none is made now. */
  public abstract E createEdge(N source, N target);

  /** The file whose editor shows the graph; none by default. */
  public VirtualFile getFile() {
    return null;
  }

  /** The group that holds the node, or null: by default no node is in a group. */
  public NodesGroup getGroup(N node) {
    return null;
  }
}
