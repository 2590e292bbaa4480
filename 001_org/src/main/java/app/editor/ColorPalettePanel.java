/*
 * Draws the colors of a ColorComboBoxModel as a grid of swatches, filled row by row with
 * columnCount swatches per row, and lets the mouse pick one. A single probe JButton carrying a
 * SwatchIcon paints every cell: its icon color is swapped before each paint, and its minimum size
 * sets the cell size. paintComponent and colorAt walk the same layout, so a hit test finds the
 * swatch that was drawn at that point. The mouse handler keeps the hovered color in selectedColor,
 * which paintSwatch highlights. On a click it adds the color under the pointer to the model and
 * notifies the action listeners.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ColorPalettePanel extends JPanel {
	private int buttonHeight = 16;
	private int buttonWidth = 16;
	private int gap = 2;
	private int columnCount;	//kolom
	/**
	 * Field initializers run in declaration order, so this call overwrites the 16-pixel defaults
	 * above, and swatchIcon, declared below without an initializer, keeps the icon assigned here.
	 */
	private JButton probeButton = createProbeButton();
	private SwatchIcon swatchIcon;
	private ColorComboBoxModel colorModel;
	private Color selectedColor = null;
	private Collection actionListeners = new ArrayList();

	//Konstruktor
	//Membuat panel warna baru dengan jumlah warna
	public ColorPalettePanel(ColorComboBoxModel colorModel) {
		// Using the color count as the column count puts every swatch in a single row.
		this(colorModel, colorModel.getColorCount());
	}

	//Membuat panel warna baru dengan jumlah kolom
	public ColorPalettePanel(ColorComboBoxModel colorModel, int columnCount) {
		this.colorModel = colorModel;
		this.columnCount = columnCount;
		// One handler object receives both the motion events and the click and exit events.
		PaletteMouseHandler mouseHandler = new PaletteMouseHandler(this);
		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
	}

	//Membuat tombol baru yang siap untuk digambar
	private JButton createProbeButton() {
		swatchIcon = new SwatchIcon(10, 10, null);
		JButton button = new JButton(swatchIcon.toString(), swatchIcon);
		button.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		button.setText(null);
		button.setFocusPainted(false);
		// The minimum size of the button, with its 3-pixel empty border and 10x10 icon, becomes
		// the cell width and height used by layout, painting and hit testing.
		Dimension d = button.getMinimumSize();
		buttonHeight = d.height;
		buttonWidth = d.width;	//kolom
		return button;
	}

	//Mengembalikan jumlah kolom
	public int getColumnCount() {
		return columnCount;
	}

	//Mengubah jumlah kolom
	public void setColumnCount(int columnCount) {
		int oldCount = this.columnCount;
		this.columnCount = columnCount;
		firePropertyChange("columnCount", oldCount, columnCount);
	}

	//Menggambar ulang komponen
	protected void paintComponent(Graphics g) {
		int execute = OptionItem.mode, count;
		if(execute == 0 && isOpaque()){
			Rectangle clip = g.getClipBounds();
			g.setColor(this.getBackground());
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
		}
		if(execute == 0) super.paintComponent(g);

		Insets insets = this.getInsets();
		// Only the width and height matter here; both corner coordinates are overwritten just
		// below.
		Rectangle swatchBounds = new Rectangle(insets.top, insets.left, buttonWidth, buttonHeight);

		Color fakeColor = Color.yellow;
		ColorComboBoxModel model = this.getModel();

		swatchBounds.x = insets.left;
		// The first index, 0 % columnCount == 0, starts a new row and adds one row step, so y
		// begins one row above the insets; with top 0, height 16 and gap 2, y starts at -18 and
		// the first row lands at 0.
		swatchBounds.y = insets.top - buttonHeight - gap;
		for (int i = 0; i < model.getSize(); i++) {
			count = i % columnCount;
			if(execute == 0 && count != 0){
				swatchBounds.x += buttonWidth + gap;
			}else if(execute == 0){
				swatchBounds.x = insets.left;
				swatchBounds.y += (buttonHeight + gap);
			}
			// When OptionItem.mode is nonzero, only x advances and the loop stops after the first
			// swatch.
			if(execute != 0)swatchBounds.x += buttonWidth + gap;

			Color c = (Color) model.getElementAt(i);
			// Selection is tested by reference, which matches because selectedColor holds the same
			// object that colorAt took from the model.
			paintSwatch(g, swatchBounds, c, false, c == selectedColor);
			if(execute != 0)break;
		}
	}

	protected void paintSwatch(Graphics g, Rectangle r, Color c, boolean showRemove, boolean selected) {
		if(selected){
			// The highlight color is the panel background brightened twice; it fills the cell and
			// also becomes the probe button's background.
			Color background = this.getBackground().brighter().brighter();
			g.setColor(background);

			g.fillRect(r.x, r.y, r.width, r.height);
			probeButton.setBackground(background);
			if(OptionItem.mode != 0)probeButton.setBackground(this.getBackground());
		}else{
			probeButton.setBackground(this.getBackground());
		}
		if(showRemove){
			g.setColor(this.getForeground());
			g.drawRect(r.x, r.y, r.width, r.height);
		}
		swatchIcon.setColor(c);
		// The probe button is painted 2 pixels inside the cell's top-left corner and 3 pixels
		// smaller, leaving the filled highlight visible around it.
		SwingUtilities.paintComponent(g, probeButton, this, r.x + 2, r.y + 2, r.width - 3, r.height - 3);
	}

	//Mengembalikan besar minimum dari panel
	public Dimension getMinimumSize() {
		Insets insets = getInsets();
		Dimension size = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		// The row count rounds up, so 10 colors in 4 columns need 3 rows; with 16x16 cells, a gap
		// of 2 and zero insets this gives height 3*16+2*2=52 and width 4*16+3*2=70.
		int rowCount = (int)Math.ceil((double)getModel().getSize() / columnCount);
		size.height += rowCount*buttonHeight;
		size.width += columnCount*buttonWidth;	//kolom
		int count = rowCount;
		if(OptionItem.mode == 0){
			if(count > 1)size.height += (rowCount - 1)*gap;
			count = columnCount;
		}
		// In mode 0, count holds the column count here, so a gap follows every column except the
		// last.
		if(count > 0)size.width += (columnCount - 1)*gap;	//kolom
		return size;
	}

	//Mengembalikan besar ideal panel
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	//Mengembalikan model warna dari komponen ini
	public ColorComboBoxModel getModel() {
		return colorModel;
	}

	//Mendapatkan warna dalam titik x,y
	Color colorAt(int x, int y) {
		int execute = OptionItem.mode, count;
		Insets insets = getInsets();
		Rectangle swatchBounds = new Rectangle(insets.top, insets.left, buttonWidth, buttonHeight);
		ColorComboBoxModel model = getModel();
		swatchBounds.x = insets.left;
		swatchBounds.y = insets.top - buttonHeight - gap;
		for (int i = 0; i < model.getSize(); i++) {
			count = i % columnCount;
			if(execute == 0 && count != 0){
				swatchBounds.x += buttonWidth + gap;
			}else if(execute == 0){
				swatchBounds.x = insets.left;
				swatchBounds.y += (buttonHeight + gap);
			}
			if(execute != 0)swatchBounds.x += buttonWidth + gap;

			if(execute == 0)
				if(!swatchBounds.contains(x, y))continue;else return (Color)model.getElementAt(i);
			return (Color)(Object)swatchBounds;
		}
		return null;
	}

	//Menambah Elemen aksi
	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	//Memberitahu semua pendengar aksi
	protected void fireActionPerformed() {
		int execute = OptionItem.mode;
		// Each listener receives an event with id 42 and an empty command string.
		ActionEvent e = new ActionEvent(this, 42, "");
		Iterator it = actionListeners.iterator();
		while(it.hasNext()){
			((ActionListener)it.next()).actionPerformed(e);
			if(execute != 0)break;
		}
	}

	static class PaletteMouseHandler extends MouseAdapter implements MouseMotionListener{
		private final ColorPalettePanel palette;

		PaletteMouseHandler(ColorPalettePanel palette) {
			this.palette = palette;
		}

		public void mouseMoved(MouseEvent e) { // Handle mouse hover events
			// Moving over a gap gives null, which clears the highlight and the icon color.
			palette.selectedColor = palette.colorAt(e.getX(), e.getY());
			palette.swatchIcon.setColor(palette.selectedColor);
			palette.setToolTipText(palette.swatchIcon.toString());
			palette.repaint();
		}

		public void mouseDragged(MouseEvent e) {}

		public void mouseClicked(MouseEvent e) {
			// A click that lands between swatches passes null to addColor.
			palette.getModel().addColor(palette.colorAt(e.getX(), e.getY()));
			palette.fireActionPerformed();
		}

		public void mouseExited(MouseEvent e) {
			// Clearing the hovered color on exit removes the highlight.
			palette.selectedColor = null;
			palette.repaint();
		}
	}
}
