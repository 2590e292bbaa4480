/*
 * Keeps one active input mode attached to the GraphView that the current ShapeOwner's painter
 * supplies, with a stack of earlier modes and a registry of available modes. setContext subscribes
 * to the owner and looks up its canvas; changeMode detaches the old mode, fires a "Mode" property
 * change, then installs and attaches the new one; onShapeChange moves the mode when the painter
 * changes.
 */
package app.diagram;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import app.table.LinkedObjectList;
import app.table.Walker;

public class ToolManager implements ShapeListener {

	/**
	 * Holds displaced modes for popMode; it can contain null when a mode is pushed before any mode
	 * was set.
	 */
	private Stack modeStack;
	private InputMode currentMode;
	private GraphView canvas;
	private LinkedObjectList modeRegistry;
	protected ShapeOwner context;

	private PropertyChangeSupport changeSupport;

	public static boolean enabled = false;

	public ToolManager() {
		modeStack = new Stack();
		currentMode = null;
		modeRegistry = new LinkedObjectList();
		changeSupport = new PropertyChangeSupport(this);
	}

	public ToolManager(ShapeOwner ps) {
		this();
		setContext(ps);
	}

	public ShapeOwner getContext() {
		return context;
	}

	/**
	 * Any previous owner is released first, and a null owner only does that. canvas is cleared so
	 * an old view is not kept, and the current mode is reattached only if the new painter is a
	 * GraphView and a mode is already set.
	 */
	public void setContext(ShapeOwner ps) {
		ShapeOwner st = context;
		if (!Shape3.guardFlag) {
			if (st != null)
				release();
			st = ps;
		}

		if (!Shape3.guardFlag) {
			if (st == null)
				return;

			ps.addListener(this);
			context = ps;
			canvas = null;
			st = ps;
		}

		DiagramHost pc = st.getPainter();
		DiagramHost temp = pc;

		check_canvas: {
			if (!Shape3.guardFlag) {
				if (temp == null)
					break check_canvas;
				temp = pc;
			}
			if (temp instanceof GraphView)
				canvas = (GraphView) pc;
		}

		GraphView canvas2 = canvas;
		if (!Shape3.guardFlag) {
			if (canvas2 == null)
				return;
			canvas2 = canvas;
		}
		if (!Shape3.guardFlag) {
			if (currentMode == null)
				return;
			canvas2 = canvas;
		}
		changeMode(currentMode);
	}

	/**
	 * The context no longer has this manager as listener and is cleared. canvas and currentMode
	 * stay, so a later setContext can reattach the mode.
	 */
	public void release() {
		if (context != null)
			context.removeListener(this);
		context = null;

		GraphView canvas2 = canvas;
		if (!Shape3.guardFlag) {
			if (canvas2 == null)
				return;
			canvas2 = canvas;
		}
		if (!Shape3.guardFlag) {
			if (currentMode == null)
				return;
			canvas2 = canvas;
		}

		canvas.detachTool(currentMode);
	}

	public void popMode() {
		// Throws EmptyStackException when nothing was pushed; a null entry pops back as no mode.
		InputMode ci = (InputMode) modeStack.pop();
		changeMode(ci);
	}

	public void pushMode(InputMode ci) {
		// The new mode is marked active, but the displaced mode is saved without being
		// deactivated.
		ci.setActive(true);
		modeStack.push(currentMode);
		changeMode(ci);
	}

	public void resetMode(InputMode ci) {
		modeStack.clear();
		changeMode(ci);
	}

	protected void changeMode(InputMode ci) {
		ToolManager canvas2 = this;
		if (!Shape3.guardFlag) {
			if (canvas2.currentMode != null) {
				// detach reads the old currentMode, so it must run before the field is replaced.
				ToolManager.detach(canvas, currentMode);
			}
			changeSupport.firePropertyChange("Mode", currentMode, ci);
			currentMode = ci;
			canvas2 = this;
		}

		// attach does nothing while canvas or the mode is null, so a mode set before any GraphView
		// exists is only recorded.
		ToolManager.attach(canvas2.canvas, currentMode);
	}

	public InputMode getMode() {
		return currentMode;
	}

	public void registerMode(InputMode ci) {
		modeRegistry.add(ci);
	}

	public void unregisterMode(InputMode ci) {
		modeRegistry.remove(ci);
	}

	public Walker getModes() {
		return modeRegistry.cursor();
	}

	/**
	 * Runs when the owner's painter changes: the mode leaves the old canvas and joins the new one
	 * if it is a GraphView; otherwise canvas becomes null and the mode waits for a later view.
	 */
	public void onShapeChange(DiagramHost dc) {

		ToolManager canvas2 = this;
		if (!Shape3.guardFlag) {
			ToolManager.detach(canvas2.canvas, currentMode);
			if (dc instanceof GraphView) {
				canvas = (GraphView) dc;
				ToolManager.attach(canvas, currentMode);
				if (!Shape3.guardFlag)
					return;
			}
			canvas2 = this;
		}
		canvas2.canvas = null;
	}

	protected static void attach(GraphView canvas, InputMode currentMode) {
		if (canvas != null) {
			InputMode currentMode2 = currentMode;
			if (!Shape3.guardFlag) {
				if (currentMode2 == null)
					return;
				currentMode2 = currentMode;
			}
			// The mode is installed on the canvas before the canvas registers it as a tool.
			currentMode2.install(canvas);
			canvas.attachTool(currentMode);
		}
	}

	protected static void detach(GraphView canvas, InputMode currentMode) {
		GraphView canvas2 = canvas;
		if (!Shape3.guardFlag) {
			if (canvas2 == null)
				return;
			canvas2 = canvas;
		}
		canvas2.detachTool(currentMode);
	}

	public void addListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}
}
