/*
 * Lays children end to end on the group's normalized span, each child owning a slice proportional
 * to its duration out of the summed duration. The shared base walks the children with an iterator,
 * tracks the current child and its slice bounds, and maps each update into that child's own 0 to 1
 * range. The sequential group starts and stops children one at a time as their slices pass. The
 * parallel group starts all children at start, only moves its current pointer forward, and stops
 * them all at stop. start must precede update, since it sets the iterator and the current child.
 */
package animation.timing;

import java.util.Iterator;

/**
 * Class to hold the facilities for processing sequences.
 * 
 */
final class Sequences {

	private static final class SequentialTiming extends CompositeTiming {
		@Override
		public void start() {
			started = true;
			if (!children.isEmpty()) {
				super.start();
				current.start();
			}
		}

		@Override
		public void update(double normalized) {
			if (children.isEmpty())
				return;
			// A loop rather than a single step, so a large jump finishes, stops and passes every
			// child whose slice has ended. Each gets a final update of 1 unless it already
			// received one.
			while (normalized >= endFraction && iterator.hasNext()) {
				if (lastValue < 1)
					current.update(1);
				current.stop();
				advanceChild();
				current.start();
			}
			super.update(normalized);
		}

		@Override
		public void stop() {
			if (!children.isEmpty()) {
				current.stop();
				super.stop();
			}
			started = false;
		}
	}

	private static final class ParallelTiming extends CompositeTiming {

		@Override
		public void start() {
			started = true;
			if (!children.isEmpty()) {
				super.start();
				for (Animatable child : children) {
					child.start();
				}
			}
		}

		@Override
		public void update(double normalized) {
			if (children.isEmpty())
				return;
			// Strict > keeps the child whose slice ends exactly at normalized, so super.update
			// gives it its value of 1 rather than moving past it.
			while (normalized > endFraction && iterator.hasNext()) {
				if (lastValue < 1)
					current.update(1);
				advanceChild();
			}
			super.update(normalized);
		}

		@Override
		public void stop() {
			if (!children.isEmpty()) {
				for (Animatable child : children) {
					child.stop();
				}
				super.stop();
			}
			started = false;
		}

	}

	private static abstract class CompositeTiming extends TimingContainer {
		long cachedDuration = 0;
		long accumulated = 0;
		Iterator<Animatable> iterator = null;
		Animatable current = null;
		double startFraction = 0;
		double endFraction = 0;
		double scale = 1;
		double lastValue = 0;

		CompositeTiming() {
		}

		@Override
		public void start() {
			reset();
			iterator = children.iterator();
			advanceChild();
		}

		@Override
		public void update(double normalized) {
			// Progress of the current child, clamped to [0, 1]
			double value = normalized < 1 ? (0 < scale ? (normalized - startFraction)
					/ scale : 1) : 1;
			// With scale 0 (a zero-length child) or normalized at 1, the child is sent 1. Example:
			// normalized 0.7 in a slice starting at 0.4 with scale 0.6 gives 0.5.
			if (value > 1)
				value = 1;
			if (value < 0)
				value = 0;
			current.update(value);
			lastValue = value;
		}

		@Override
		public void stop() {
			reset();
		}

		@Override
		public long getDuration() {
			if (dirty) {
				cachedDuration = 0;
				Iterator<Animatable> iterator = children.iterator();
				while (iterator.hasNext()) {
					cachedDuration += iterator.next().getDuration();
				}
				dirty = false;
			}
			return cachedDuration;
		}

		void advanceChild() {
			current = iterator.next();
			long childDuration = current.getDuration();
			accumulated += childDuration;
			long duration = getDuration();
			// Example: durations 200 and 300 (total 500) give slices 0 to 0.4 (scale 0.4) and 0.4
			// to 1 (scale 0.6). The last end is set to exactly 1 so rounding cannot leave it
			// short.
			scale = childDuration == duration ? 1 : (double) childDuration
					/ duration;
			startFraction = endFraction;
			endFraction = accumulated == duration ? 1 : (double) accumulated
					/ duration;
		}

		private void reset() {
			iterator = null;
			current = null;
			accumulated = 0;
			scale = 1;
			startFraction = 0;
			endFraction = 0;
			lastValue = 0;
		}

	}

	static TimingGroup newSequential() {
		return new SequentialTiming();
	}

	static TimingGroup newParallel() {
		return new ParallelTiming();
	}

	/**
	 * Disabled default constructor.
	 */
	private Sequences() {
	}
}
