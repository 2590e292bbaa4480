/*
 * Single-method callback that receives an AnimationEvent.
 */
package com.intellij.openapi.graph.anim;

public interface AnimationListener {
  void animationPerformed(AnimationEvent event);
}
