package animation.timing;

/**
 * Observer of {@code TimingEvent}s.
 * 
 */
public interface Listener {

	/**
	 * Receives notice of {@code TimingEvent} occurrences.
	 * 
	 * @param event
	 *            the occurring <code>TimingEvent</code>
	 */
	void onEvent(TimingEvent event);
}
