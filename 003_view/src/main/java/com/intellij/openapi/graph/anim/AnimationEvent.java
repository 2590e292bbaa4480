/*
 * Event type with no methods, passed to AnimationListener.animationPerformed.
 */
package com.intellij.openapi.graph.anim;

public interface AnimationEvent {
}
