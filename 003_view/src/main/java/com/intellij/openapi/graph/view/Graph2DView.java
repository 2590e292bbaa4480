/*
 * A Swing-hosted view of a Graph2D. It gives access to its JComponent and canvas, and maps between
 * double world coordinates and int view coordinates through zoom and view point. It also manages
 * view modes, grid, scroll bars, foreground and background drawables, label editing and keyboard
 * actions. Because it extends View, ViewContainer and AnimationListener, one object can serve as a
 * View, as a ViewContainer and as a receiver of animation events. Its mode and layer constants are
 * loaded at runtime.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.anim.AnimationEvent;
import com.intellij.openapi.graph.anim.AnimationListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public interface Graph2DView extends View, ViewContainer, ScrollPaneConstants, View2DConstants, AnimationListener
{

  /**
   * Like the other constants here, these are fetched from GraphManager.getGraphManager() during
   * interface initialization. They are therefore not compile-time constants and cannot be used as
   * switch case labels.
   */
  public static final int NORMAL_MODE = GraphManager.getGraphManager()._Graph2DView_NORMAL_MODE();
  public static final int MOVE_SELECTION_MODE = GraphManager.getGraphManager()._Graph2DView_MOVE_SELECTION_MODE();
  public static final int SELECTION_BOX_MODE = GraphManager.getGraphManager()._Graph2DView_SELECTION_BOX_MODE();
  public static final int LAYER_MODE = GraphManager.getGraphManager()._Graph2DView_LAYER_MODE();
  public static final int UNBUFFERED_MODE = GraphManager.getGraphManager()._Graph2DView_UNBUFFERED_MODE();
  /**
   * FG_LAYER and BG_LAYER are bytes, the type taken by Graph2D.getBoundingBox(byte) and
   * Graph2D.setLayerAll(byte).
   */
  public static final byte FG_LAYER = GraphManager.getGraphManager()._Graph2DView_FG_LAYER();
  public static final byte BG_LAYER = GraphManager.getGraphManager()._Graph2DView_BG_LAYER();

  public JComponent getJComponent();

  public void fitWorldRect();

  public void setFitContentOnResize( boolean fitContentOnResize );

  public boolean getFitContentOnResize();

  public void setBounds( int x, int y, int width, int height );

  public void setViewControl( ViewControl viewControl );

  public ViewControl getViewControl();

  /**
   * Policies are ints; because this interface extends ScrollPaneConstants, Swing's
   * HORIZONTAL_SCROLLBAR_ and VERTICAL_SCROLLBAR_ policy values are in scope.
   */
  public int getHorizontalScrollBarPolicy();

  public int getVerticalScrollBarPolicy();

  public void setHorizontalScrollBarPolicy( int policy );

  public void getVerticalScrollBarPolicy( int policy );

  public void setScrollBarPolicy( int horizontalPolicy, int verticalPolicy );

  public boolean adjustScrollBarVisibility();

  public boolean isValidateRoot();

  /**
   * View modes are added and removed one at a time and read back as a raw Iterator.
   */
  public void addViewMode( ViewMode viewMode );

  public void removeViewMode( ViewMode viewMode );

  public Iterator getViewModes();

  /**
   * Grid mode and grid visibility are separate flags with separate setters and getters; the
   * resolution is a double and the grid type an int.
   */
  public void setGridMode( boolean gridMode );

  public void setGridVisible( boolean visible );

  public boolean getGridMode();

  public boolean isGridVisible();

  public void setGridResolution( double resolution );

  public double getGridResolution();

  public void setGridType( int gridType );

  public int getGridType();

  public void setGridColor( Color color );

  public Color getGridColor();

  public void setGridCursorPosition( double x, double y );

  public void gridCursorActive( boolean active );

  /**
   * The world rectangle is set with int coordinates and returned as a Rectangle.
   */
  public void setWorldRect( int x, int y, int width, int height );

  public Rectangle getWorldRect();

  public JComponent getCanvasComponent();

  public Image getImage();

  public void fitContent();

  public void fitRectangle( Rectangle rectangle );

  public Dimension getCanvasSize();

  public void paintVisibleContent( Graphics2D graphics );

  public void setCenter( double x, double y );

  public Point2D getCenter();

  public Dimension getViewSize();

  public void updateView();

  public void updateView( Rectangle2D rectangle );

  public void updateView( double x, double y, double width, double height );

  public void updateWorldRect();

  public double getZoom();

  public void setZoom( double zoom );

  public void zoomToArea( double x, double y, double width, double height );

  public void setViewCursor( Cursor cursor );

  public Cursor getViewCursor();

  public Graph2D getGraph2D();

  public void setGraph2D( Graph2D graph );

  /**
   * The drawing mode is an int, the type of NORMAL_MODE, MOVE_SELECTION_MODE, SELECTION_BOX_MODE,
   * LAYER_MODE and UNBUFFERED_MODE.
   */
  public void setDrawingMode( int drawingMode );

  /**
   * Selection box bounds can be given as an int Rectangle or as a Rectangle2D.
   */
  public void setSelectionBoxBounds( Rectangle bounds );

  public void setSelectionBoxBounds2D( Rectangle2D bounds );

  public void showPopup( JPopupMenu popup, double x, double y );

  public Frame getFrame();

  /**
   * Each overload adds one argument to the previous one: first a PropertyChangeListener, then a
   * singleLine flag.
   */
  public void openLabelEditor( YLabel label, double x, double y );

  public void openLabelEditor( YLabel label, double x, double y, PropertyChangeListener listener );

  public void openLabelEditor( YLabel label, double x, double y, PropertyChangeListener listener, boolean singleLine );

  public Component getComponent();

  public Rectangle getVisibleRect();

  public void print( Graphics graphics );

  /**
   * The view point can be set and read as ints, or as doubles through the 2D variants.
   */
  public void setViewPoint( int x, int y );

  public void setViewPoint2D( double x, double y );

  public Point getViewPoint();

  public Point2D getViewPoint2D();

  public void setSecureDrawingMode( boolean secure );

  public View getCurrentView();

  public void addViewChangeListener( ViewChangeListener listener );

  /**
   * Foreground and background drawables are kept in separate collections, each with its own add,
   * get and remove.
   */
  public void addDrawable( Drawable drawable );

  public Collection getDrawables();

  public void removeDrawable( Drawable drawable );

  public void addBackgroundDrawable( Drawable drawable );

  public Collection getBackgroundDrawables();

  public void removeBackgroundDrawable( Drawable drawable );

  public Graph2DRenderer getGraph2DRenderer();

  public void setGraph2DRenderer( Graph2DRenderer renderer );

  public void setPaintDetailThreshold( double threshold );

  public double getPaintDetailThreshold();

  /**
   * World coordinates are doubles and view coordinates are ints, so converting to view coordinates
   * and back can lose the fractional part of a world value.
   */
  public int toViewCoordX( double x );

  public int toViewCoordY( double y );

  public double toWorldCoordX( int x );

  public double toWorldCoordY( int y );

  public void setBackgroundRenderer( BackgroundRenderer renderer );

  public BackgroundRenderer getBackgroundRenderer();

  public void animationPerformed( AnimationEvent event );

  public boolean isFocusTraversable();

  public void setToolTipText( String text );

  /**
   * Takes the target zoom and center together, with a flag that selects animation.
   */
  public void focusView( double zoom, Point2D center, boolean animate );

  public boolean isAntialiasedPainting();

  public void setAntialiasedPainting( boolean antialiased );

  /**
   * The signatures match JComponent.registerKeyboardAction, whose condition is one of
   * WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT or WHEN_IN_FOCUSED_WINDOW.
   */
  public void registerKeyboardAction( ActionListener action, String command, KeyStroke keyStroke, int condition );

  public void registerKeyboardAction( ActionListener action, KeyStroke keyStroke, int condition );

  public void unregisterKeyboardAction( KeyStroke keyStroke );

  public void requestFocus();
}
