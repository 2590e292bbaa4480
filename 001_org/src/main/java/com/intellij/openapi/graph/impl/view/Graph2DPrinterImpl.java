/*
 * Adapts a graph printer API onto a delegate object, and every method here makes one call to it.
 * Poster layout, clipping, scaling and a custom clip rectangle all live in the delegate: poster
 * layout covers the row and column counts and whether poster coordinates are printed. Because this
 * class keeps no copy of any setting, a getter returns whatever the delegate currently holds. The
 * nested classes adapt a title drawable, a default title drawable with text, font and colours, and
 * a read-only print context. Objects crossing between the public interfaces and the delegate's
 * nested types pass through GraphBase.wrap and unwrap.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.nb;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

public class Graph2DPrinterImpl extends GraphBase implements Graph2DPrinter {
  /**
   * Kept with its concrete type, as well as passed to GraphBase, so each forwarding call can reach
   * the delegate's methods without a cast.
   */
  private final nb _delegee;
 
    public Graph2DPrinterImpl( final nb delegee ) {
      super(delegee);
      this._delegee = delegee;
    }
   
  public void setPrintPosterCoords(boolean b){
    _delegee.a(b);
  }
  public boolean getPrintPosterCoords(){
    return _delegee.a();
  }
  /**
   * Rows and columns are set by separate calls, so a 2 by 3 poster takes setPosterRows(2) and
   * setPosterColumns(3).
   */
  public void setPosterRows(int rows){
    _delegee.a(rows);
  }
  public void setPosterColumns(int columns){
    _delegee.b(columns);
  }
  public int getPosterRows(){
    return _delegee.b();
  }
  public int getPosterColumns(){
    return _delegee.c();
  }
  /**
   * No range check happens here; the byte goes to the delegate as given.
   */
  public void setClipType(byte clipType){
    _delegee.a(clipType);
  }
  public byte getClipType(){
    return _delegee.d();
  }
  /**
   * Scaling factor and scaling type are separate settings forwarded independently; nothing here
   * ties one to the other.
   */
  public void setScalingFactor(double factor){
    _delegee.a(factor);
  }
  public double getScalingFactor(){
    return _delegee.e();
  }
  public void setScalingType(byte type){
    _delegee.b(type);
  }
  public byte getScalingType(){
    return _delegee.f();
  }
  public void setCustomClip(Rectangle2D rect){
    _delegee.a(rect);
  }
  public Rectangle2D getCustomClip(){
    return _delegee.g();
  }
  /**
   * The graphics, page format and page index go to the delegate unchanged, and its int result is
   * returned as is, as is any PrinterException it throws.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException{
    return _delegee.print(g,pageFormat,pageIndex);
  }
  public Dimension getFixedScalingPosterDimension(PageFormat pageFormat){
    return _delegee.a(pageFormat);
  }
  /**
   * The title drawable is unwrapped to the delegate's nested type before it is stored, and
   * getTitleDrawable wraps the stored object back as a TitleDrawable.
   */
  public void setTitleDrawable(TitleDrawable arg0){
    _delegee.a((nb.c_)unwrap(arg0, nb.c_.class));
  }
  public TitleDrawable getTitleDrawable(){
    return (TitleDrawable)((TitleDrawable)wrap(_delegee.i(), TitleDrawable.class));
  }
  
  /**
   * Adapter for a drawable that paints a title and reports its bounds; the print context it
   * receives is unwrapped to the delegate's context type, the same type PrintContextImpl wraps.
   */
  public static class TitleDrawableImpl extends GraphBase implements TitleDrawable {
    private final nb.c_ _delegee;
   
      public TitleDrawableImpl( final nb.c_ delegee ) {
        super(delegee);
        this._delegee = delegee;
      }
     
    public void paint(Graphics2D g){
      _delegee.paint(g);
    }
    public Rectangle getBounds(){
      return _delegee.getBounds();
    }
    public void setContext(PrintContext arg0){
      _delegee.a((nb.b_)unwrap(arg0, nb.b_.class));
    }
       
  }
  /**
   * Adds text, font, text colour and title-bar colour settings to the title adapter's paint,
   * bounds and context calls, each forwarded to the delegate.
   */
  public static class DefaultTitleDrawableImpl extends GraphBase implements DefaultTitleDrawable {
    private final nb.a_ _delegee;
   
      public DefaultTitleDrawableImpl( final nb.a_ delegee ) {
        super(delegee);
        this._delegee = delegee;
      }
     
    public void setContext(PrintContext arg0){
      _delegee.a((nb.b_)unwrap(arg0, nb.b_.class));
    }
    public void paint(Graphics2D g){
      _delegee.paint(g);
    }
    public Rectangle getBounds(){
      return _delegee.getBounds();
    }
    public Font getFont(){
      return _delegee.b();
    }
    public void setFont(Font font){
      _delegee.a(font);
    }
    public PrintContext getPrintContext(){
      return (PrintContext)((PrintContext)wrap(_delegee.c(), PrintContext.class));
    }
    /**
     * setContext and setPrintContext both unwrap the PrintContext to the same delegate type but
     * call different delegate methods, a and b respectively.
     */
    public void setPrintContext(PrintContext arg0){
      _delegee.b((nb.b_)unwrap(arg0, nb.b_.class));
    }
    public String getText(){
      return _delegee.d();
    }
    public void setText(String text){
      _delegee.a(text);
    }
    public Color getTextColor(){
      return _delegee.e();
    }
    public void setTextColor(Color textColor){
      _delegee.a(textColor);
    }
    public Color getTitleBarColor(){
      return _delegee.f();
    }
    public void setTitleBarColor(Color titleBarColor){
      _delegee.b(titleBarColor);
    }
       
  }
  /**
   * Exposes only getters: the current row, column and page number, the poster size, and the
   * Graphics2D and PageFormat in use, each read from the delegate on every call.
   */
  public static class PrintContextImpl extends GraphBase implements PrintContext {
    private final nb.b_ _delegee;
   
      public PrintContextImpl( final nb.b_ delegee ) {
        super(delegee);
        this._delegee = delegee;
      }
     
    public int getCurrentColumn(){
      return _delegee.a();
    }
    public int getCurrentPageNumber(){
      return _delegee.b();
    }
    public int getCurrentRow(){
      return _delegee.c();
    }
    public Graphics2D getGraphics2D(){
      return _delegee.d();
    }
    public PageFormat getPageFormat(){
      return _delegee.e();
    }
    public int getPosterColumns(){
      return _delegee.f();
    }
    public int getPosterRows(){
      return _delegee.g();
    }
       
  }
}
