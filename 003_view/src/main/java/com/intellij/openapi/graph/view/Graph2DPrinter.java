/*
 * A java.awt.print.Printable with settings for poster printing: row and column counts, and an
 * option to print poster coordinates. It also carries a clip type with an optional custom clip
 * rectangle, and a scaling type with a scaling factor. A TitleDrawable is handed a PrintContext
 * that reports the current row, column and page number, the Graphics2D, the PageFormat and the
 * poster size.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.GraphManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public interface Graph2DPrinter extends Printable
{

  /**
   * These byte values are not compile-time constants. They are read from
   * GraphManager.getGraphManager() when the interface is initialized, so that manager must be
   * obtainable before any of them is first used.
   */
  public static final byte SCALING_AUTO = GraphManager.getGraphManager()._Graph2DPrinter_SCALING_AUTO();
  public static final byte SCALING_FIX = GraphManager.getGraphManager()._Graph2DPrinter_SCALING_FIX();
  /**
   * The CLIP_ values share the byte type taken by setClipType, just as the SCALING_ values do with
   * setScalingType.
   */
  public static final byte CLIP_VIEW = GraphManager.getGraphManager()._Graph2DPrinter_CLIP_VIEW();
  public static final byte CLIP_GRAPH = GraphManager.getGraphManager()._Graph2DPrinter_CLIP_GRAPH();
  public static final byte CLIP_CUSTOM = GraphManager.getGraphManager()._Graph2DPrinter_CLIP_CUSTOM();

  public void setPrintPosterCoords( boolean printPosterCoords );

  public boolean getPrintPosterCoords();

  public void setPosterRows( int rows );

  public void setPosterColumns( int columns );

  public int getPosterRows();

  public int getPosterColumns();

  public void setClipType( byte clipType );

  public byte getClipType();

  public void setScalingFactor( double scalingFactor );

  public double getScalingFactor();

  public void setScalingType( byte scalingType );

  public byte getScalingType();

  public void setCustomClip( Rectangle2D clip );

  public Rectangle2D getCustomClip();

  /**
   * As with any Printable, the result is PAGE_EXISTS or NO_SUCH_PAGE for the given zero-based
   * pageIndex.
   */
  public int print( Graphics graphics, PageFormat pageFormat, int pageIndex ) throws PrinterException;

  public Dimension getFixedScalingPosterDimension( PageFormat pageFormat );

  public void setTitleDrawable( Graph2DPrinter.TitleDrawable titleDrawable );

  public Graph2DPrinter.TitleDrawable getTitleDrawable();

  public static interface TitleDrawable extends Drawable
  {

    public void setContext( Graph2DPrinter.PrintContext context );
  }

  public static interface PrintContext
  {

    public int getCurrentColumn();

    public int getCurrentPageNumber();

    public int getCurrentRow();

    public Graphics2D getGraphics2D();

    public PageFormat getPageFormat();

    public int getPosterColumns();

    public int getPosterRows();
  }

  /**
   * Re-declares the inherited setContext, paint and getBounds, and adds font, text, text color and
   * title bar color properties. It has both setContext and a separate
   * getPrintContext/setPrintContext pair.
   */
  public interface DefaultTitleDrawable extends TitleDrawable
  {
    @Override
    void setContext(PrintContext context);

    @Override
    void paint(Graphics2D graphics2D);

    @Override
    Rectangle getBounds();

    Font getFont();

    void setFont(Font font);

    PrintContext getPrintContext();

    void setPrintContext(PrintContext printContext);

    String getText();

    void setText(String text);

    Color getTextColor();

    void setTextColor(Color textColor);

    Color getTitleBarColor();

    void setTitleBarColor(Color titleBarColor);
  }
}
