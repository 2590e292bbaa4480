/*
 * A Swing table model that flattens the items of an OptionsPanel into rows. Each item is one row,
 * and an editable item, a SimpleValueEditor, adds its children as the rows right after it while it
 * is in editing state. getRowCount, getValueAt and the listener's indexOf all walk root's iterator
 * in the same order, so they agree on row numbers. One listener on the root turns a change on an
 * item into an update of that item's row. Most of this row mapping applies when OptionItem.mode is
 * 0.
 */
package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

final class TreeNodeTableModel extends AbstractTableModel {
	
	/**
	 * Shared by all instances and filled lazily in getColumnClass with ItemModel.class when
	 * OptionItem.mode is 0, so every column reports the same class.
	 */
	static Class columnClass;
	/**
	 * Kept as one instance so setRoot can detach exactly the listener it attached to the previous
	 * root.
	 */
	private final PropertyChangeListener nodeListener= new NodeChangeListener();
	private OptionsPanel root; 
	
	/**
	 * Moves the listener from the current root to the new one, then fires a full data change so
	 * the table asks again for its row count and all its cells.
	 */
	public void setRoot(final OptionsPanel root) {
		final OptionsPanel newRoot= root;
		if(OptionItem.mode==0) {
			if (newRoot == null) throw new IllegalArgumentException("Invalid root: " + root);
			// The old root must be detached before the field is overwritten, or it would keep
			// sending events to this model.
			this.root.removePropertyChangeListener(nodeListener);
			this.root= root;
		}
		newRoot.addPropertyChangeListener(nodeListener);
		fireTableDataChanged();
	}
	
	public TreeNodeTableModel(final OptionsPanel root) {
		final OptionsPanel newRoot= root;
		if(OptionItem.mode==0) {
			if(newRoot==null) throw new IllegalArgumentException("Invalid root: " + root);
			this.root= root;
		}
		newRoot.addPropertyChangeListener(nodeListener);
	}		
	
	public int getColumnCount() {
		return 3;
	}
	
	/**
	 * With OptionItem.mode 0, take A, an editor in editing state with two children, followed by B.
	 * The count is 1 for A, plus 2 for its children, plus 1 for B, giving 4.
	 */
	public int getRowCount() {
		final boolean DEBUG= OptionItem.mode==0;
		int total= 0;
		final Iterator it= root.iterator();
		while(it.hasNext()) {
			final ItemModel o= (ItemModel) it.next();
			total++;
			if(o.isEditable()) {
				final SimpleValueEditor s= (SimpleValueEditor) o;
				final boolean editing= s.getEditing();
				if(!DEBUG) return editing ? 1 : 0;
				if(!editing) continue;
				// an editor in editing state adds its own rows below it
				total += s.size();
			}
		}
		return total;
	}
	
	/**
	 * The column is ignored, so the whole row object is returned for every column. A row past the
	 * end gives null.
	 */
	public Object getValueAt(int row, int col) {
		final boolean DEBUG= OptionItem.mode==0;
		int total= 0;
		final Iterator it= root.iterator();
		while(it.hasNext()) {
			final ItemModel o= (ItemModel) it.next();
			if(!DEBUG) continue;
			if(total==row) return o;
			total++;
			if(o.isEditable()) {
				final SimpleValueEditor editor= (SimpleValueEditor) o;
				if(!editor.getEditing()) continue;
				int offset= 0;
				final Iterator children= editor.iterator();
				while(children.hasNext()) {
					final ItemRow child= (ItemRow) children.next();
					// The children take the rows just after their editor. With A at row 0, its
					// children are rows 1 and 2, and total is then raised by the editor's size.
					if(total+offset==row) return child;
					offset++;
				}
				total += editor.size();
			}
		}
		return null; 
	}
	
	/**
	 * In column 0 the Boolean value switches an editor's editing state. Because this adds or
	 * removes child rows, it fires a full data change rather than an update to one row. Setting
	 * the same value again fires nothing.
	 */
	public void setValueAt(Object value, int row, int col) {
		final boolean DEBUG= OptionItem.mode==0;
		final ItemModel item= (ItemModel) getValueAt(row, col);
				
		if(DEBUG) {
			if(col==0) {
				final SimpleValueEditor editor= (SimpleValueEditor) item;
				final boolean oldValue= editor.getEditing();
				final boolean newValue= ((Boolean)value).booleanValue();
				if(oldValue==newValue) return;				
				editor.setEditing(newValue);				
				fireTableDataChanged();
				return;
			}
		}
		// Column 2 writes the value into the row object, which must be an ItemRow.
		if(col==2) {
			((ItemRow)item).setValue(value);
		}
	}
	
	/**
	 * With OptionItem.mode 0, only column 2 is editable, and only for items that are not editors
	 * and whose isEmpty returns true.
	 */
	public boolean isCellEditable(int row, int col) {
		final boolean DEBUG= OptionItem.mode==0;
		if(DEBUG) {
			switch(col) {
				case 0: return false;
				case 2:
					{
						final ItemModel item= (ItemModel) getValueAt(row, 0);
						if(item.isEditable()) return false;
						return item.isEmpty();
					}
				default: return false;
			}
		}
		// Any other case allows odd columns only, which is column 1 of the three.
		return  (col & 1)!=0;
	}
	
	public Class getColumnClass(int columnIndex) {
		return (OptionItem.mode==0 && columnClass==null) ? columnClass= ItemModel.class : columnClass;
	}
	
	boolean isRowVisible(int row) {
		return  ((ItemModel) getValueAt(row, 0)).isEditable();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so callers need no try
	 * block.
	 */
	static final Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	private final class NodeChangeListener implements PropertyChangeListener {
	
		/**
		 * Sources that are not an ItemModel are ignored. Editing on the root is cancelled before
		 * the update is fired for the single row that changed, and a source that has no row fires
		 * nothing.
		 */
		public void propertyChange(final PropertyChangeEvent e) {
			final boolean DEBUG= OptionItem.mode==0;
			final Object source= e.getSource();
			int index= source instanceof ItemModel ? 1 : 0;
			if(DEBUG) {
				if(index==0) return;
				index= indexOf(source);
			}
			if(DEBUG) {
				if(index<=-1) return;
				root.cancelEditing();
			}
			fireTableRowsUpdated(index, index);
		}
		
		/**
		 * Uses the same walk as getValueAt to find the row of an item or a child, and returns -1
		 * if the object is not shown.
		 */
		private final int indexOf(final Object source) {
			final boolean DEBUG= OptionItem.mode==0;
			int index= 0;
			final Iterator it= root.iterator();
			while(it.hasNext()) {
				final ItemModel item= (ItemModel) it.next();
				if(DEBUG) {
					if(item==source) return index;
					index++;
				}
				if(item.isEditable()) {
					final SimpleValueEditor editor= (SimpleValueEditor) item;
					final boolean editing= editor.getEditing();
					if(!DEBUG) return editing ? 1 : 0;
					if(!editing) continue;
					int offset= 0;
					final Iterator children= editor.iterator();
					while(children.hasNext()) {
						final ItemModel child= (ItemRow) children.next();
						if(child==source) {
							return index + offset;
						}
						offset++;
					}
					index += editor.size();
				}				
			}
			return -1; 
		}
	}
}
