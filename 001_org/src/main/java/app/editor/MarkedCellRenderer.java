/*
 * Renders ArrowType values in lists and tables as a short line ending in that arrow, with no text.
 * Each get*RendererComponent call configures a shared decorator label and records the value in
 * currentItem. When Swing then paints that label, the decorator calls paintDecoration, which draws
 * using currentItem. Configuring and painting must therefore follow each other for one cell at a
 * time.
 */
package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import app.diagram.ArrowType;
import app.diagram.LineStyle;

public class MarkedCellRenderer implements ListCellRenderer,
                                           TableCellRenderer {
    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;
    /**
     * Set on every configure call and read on paint. Null means the cell holds something other
     * than an ArrowType, and paintDecoration then draws nothing extra.
     */
    private ArrowType currentItem=null;
    public static int count;

    /**
     * Each decorator keeps a reference back to this renderer so its paintComponent can reach
     * paintDecoration and currentItem.
     */
    public MarkedCellRenderer() {
        listRenderer = new ListRendererDecorator(this);
        tableRenderer = new TableRendererDecorator(this);
    }

    public Component getListCellRendererComponent(JList jList,
                                                  Object object,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus){
        JLabel label=(JLabel)listRenderer.
                getListCellRendererComponent(jList,object,index,isSelected,cellHasFocus);
        // A fixed 30 by 20 preferred size with the text cleared leaves room for the line and arrow
        // only.
        label.setPreferredSize(new Dimension(
                30
                ,20));
        label.setText("");
        if (!(object instanceof ArrowType)) {
            currentItem=null;
            return label;
        }
        currentItem=((ArrowType)object);
        return label;
    }

    public Component getTableCellRendererComponent(JTable jTable,
                                                   Object object,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column){
        JLabel label = (JLabel)tableRenderer.getTableCellRendererComponent(
                jTable,object,isSelected,hasFocus,row,column);
        label.setPreferredSize(new Dimension(30,20));
        label.setText("");
        if(!(object instanceof ArrowType)){
            currentItem = null;
        }else{
            currentItem=((ArrowType)object);
        }
        return label;
    }

    // draws a horizontal line ending in the current arrow
    void paintDecoration(JComponent component,
                         Graphics graphics){
        Graphics2D graphics2D =(Graphics2D)graphics;
        Dimension size=component.getSize();
        // Graphics state is saved first and restored in finally, so the shared Graphics2D passes
        // on to later painting unchanged even if painting the arrow fails.
        if(currentItem!=null){
            Color oldColor=graphics2D.getColor();
            Stroke oldStroke=graphics2D.getStroke();
            Object renderingHint=graphics2D.getRenderingHint(
                    RenderingHints.KEY_ANTIALIASING);
            try{
                graphics2D.setColor(component.getForeground());
                graphics2D.setStroke(LineStyle.DEFAULT);
                Insets insets=component.getInsets();
                if(insets==null){
                    insets=new Insets(0,0,0,0);
                }
                // Vertical middle of the area inside the insets. For height 20 with top and bottom
                // insets of 2, y is 2 + 8 = 10.
                int y=insets.top+(int)((size.getHeight()-insets.top-insets.bottom)/2d);
                // The line runs from 5 pixels inside the left inset to where the arrow begins. For
                // width 30, arrow length 8, offset 0 and right inset 0, it ends at x 17.
                graphics2D.drawLine(5+insets.left,y
                        ,(int)((size.getWidth()-5d-currentItem.getLength()-currentItem.getOffset()))-insets.right
                        ,y);
                // The arrow is painted from the point 5 pixels plus its offset in from the right
                // edge, at the line's height.
                AffineTransform affineTransform = AffineTransform.getTranslateInstance(
                        size.getWidth()-5d-currentItem.getOffset()-insets.right,y);
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                currentItem.paint(graphics2D,affineTransform);
                // A positive offset leaves a gap before the edge, which is marked with a vertical
                // bar at x equal to width minus 5.
                if(currentItem.getOffset()>0d){
                    graphics2D.drawLine((int)size.getWidth()-5
                            ,insets.top+1,(int)(size.getWidth()-5d)
                            ,(int)(size.getHeight()-insets.top-insets.bottom-1d));
                }
            }finally{
                graphics2D.setColor(oldColor);
                graphics2D.setStroke(oldStroke);
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,renderingHint);
            }
        }
    }
}
