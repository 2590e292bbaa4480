/*
 * An AnimationListener tied to the Graph2DView returned by getView. It keeps registrations of
 * drawables, node realizers and edge realizers through add/remove pairs. It offers invalidate,
 * update and updateView calls, plus a flag that forces a global update.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.anim.AnimationEvent;
import com.intellij.openapi.graph.anim.AnimationListener;

public interface Graph2DViewRepaintManager extends AnimationListener
{

  public Graph2DView getView();

  public void add( Drawable drawable );

  public void remove( Drawable drawable );

  public void add( EdgeRealizer realizer );

  public void remove( EdgeRealizer realizer );

  public void add( NodeRealizer realizer );

  public void remove( NodeRealizer realizer );

  public void animationPerformed( AnimationEvent event );

  public void invalidate();

  public void updateView();

  public void update();

  public boolean getForceGlobalUpdate();

  public void setForceGlobalUpdate( boolean forceGlobalUpdate );
}
