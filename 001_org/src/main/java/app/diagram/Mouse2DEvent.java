/*
 * Carries one mouse event with double-precision coordinates plus the time, modifier, button, click
 * and popup data of an AWT MouseEvent. All fields are final and set once by the full constructor.
 * The MouseEvent constructor copies everything but the position from the AWT event and takes x and
 * y from the caller. toString maps the numeric type back to a name through the type constants.
 */
package app.diagram;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class Mouse2DEvent extends EventObject {

	/**
	 * Position given by the caller, not read from the MouseEvent, so it can differ from the AWT
	 * pixel position.
	 */
	private final double mouseX;

	private final double mouseY;

	/**
	 * When built from an AWT event this is the event's getID(); toString prints any value outside
	 * the MOUSE_* constants as unknown.
	 */
	private final int eventType;

	private final long when;

	/**
	 * Extended modifier mask, taken from getModifiersEx() in the MouseEvent constructor.
	 */
	private final int modifiers;

	private final int button;

	private final int clickCount;

	private final boolean popupTrigger;

	/** The Constant MOUSE_PRESSED. */
	public static final int MOUSE_PRESSED = 501;
	/**
	 * These ids equal the AWT MouseEvent ids, so an id copied from an AWT event prints by name.
	 */
	public static final int MOUSE_DRAGGED = 506;
	public static final int MOUSE_RELEASED = 502;
	public static final int MOUSE_CLICKED = 500;
	public static final int MOUSE_ENTERED = 504;
	public static final int MOUSE_EXITED = 505;
	public static final int MOUSE_MOVED = 503;

	public static boolean verbose = false;

	public double getMouseX() {
		return mouseX;
	}

	public double getMouseY() {
		return mouseY;
	}

	public int getEventType() {
		return eventType;
	}

	public long getWhen() {
		return when;
	}

	public int getModifiers() {
		return modifiers;
	}

	public int getButton() {
		return button;
	}

	public int getClickCount() {
		return clickCount;
	}

	public boolean isPopupTrigger() {
		return popupTrigger;
	}

	public Mouse2DEvent(Object source, int eventType, long when, int modifiers, double mouseX, double mouseY, int button,
			int clickCount, boolean popupTrigger) {
		super(source);
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.eventType = eventType;
		this.when = when;
		this.modifiers = modifiers;
		this.button = button;
		this.clickCount = clickCount;
		this.popupTrigger = popupTrigger;
	}

	/**
	 * Example: an AWT press at pixel (10, 20) passed with mouseX 2.5 and mouseY 5.0 keeps id
	 * MOUSE_PRESSED, its button and its click count, but reports x=2.5, y=5.0.
	 */
	public Mouse2DEvent(Object source, double mouseX, double mouseY, MouseEvent m) {
		this(source, m.getID(), m.getWhen(), m.getModifiersEx(), mouseX, mouseY, m.getButton(), m.getClickCount(),
				m.isPopupTrigger());
	}

	public String toString() {
		String eventIdString;
		switch (eventType) {
		case MOUSE_MOVED:
			eventIdString = "MOUSE_MOVED";
			break;
		case MOUSE_DRAGGED:
			eventIdString = "MOUSE_DRAGGED";
			break;
		case MOUSE_EXITED:
			eventIdString = "MOUSE_EXITED";
			break;
		case MOUSE_ENTERED:
			eventIdString = "MOUSE_ENTERED";
			break;
		case MOUSE_CLICKED:
			eventIdString = "MOUSE_CLICKED";
			break;
		case MOUSE_PRESSED:
			eventIdString = "MOUSE_PRESSED";
			break;
		case MOUSE_RELEASED:
			eventIdString = "MOUSE_RELEASED";
			break;
		default:
			eventIdString = "unknown";
		}

		return new StringBuffer().append("Mouse2DEvent[x=").append(mouseX).append(", y=").append(mouseY).append(", id=")
				.append(eventIdString).append(", when=").append(when).append(", modifiers=").append(modifiers)
				.append(", button=").append(button).append(", clickCount=").append(clickCount).append(", popupTrigger=")
				.append(popupTrigger).append("]").toString();
	}
}
