package com.intellij.openapi.graph;

/**
 * An object that hands its work to a peer: an API mode to its library peer, or a library peer back
 * to its API mode.
 */
public interface PeerWrapper {
  Object _getPeer();
}
