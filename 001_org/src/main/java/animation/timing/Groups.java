/*
 * Drives every child over the same span of normalized time. A shared base reports the longest
 * child's duration and stops children in reverse list order. The simultaneous group passes each
 * update value unchanged to every child. The proportional group gives each child a share of the
 * span equal to its duration over the longest one, and sends it 1 once that share has passed. On
 * the proportional group, start must run before update, because the per-child arrays are built
 * only in start.
 */
package animation.timing;

import java.util.Iterator;

/**
 * Holds the group processing facilities.
 * 
 */
final class Groups {

	private static final class SimultaneousGroup extends GroupBase {

		SimultaneousGroup() {
		}

		@Override
		public void start() {
			started = true;
			if (!children.isEmpty()) {
				for (Animatable child : children) {
					child.start();
				}
			}
		}

		@Override
		public void update(double normalized) {
			if (!children.isEmpty()) {
				for (Animatable child : children) {
					child.update(normalized);
				}
			}
		}
	}

	private static final class ProportionalGroup extends GroupBase {
		/**
		 * Per-child flags and span shares, indexed like children and rebuilt on each start.
		 */
		boolean[] done = null;
		double[] offsets = null;

		public ProportionalGroup() {
		}

		@Override
		public void start() {
			started = true;
			if (!children.isEmpty()) {
				done = new boolean[children.size()];
				offsets = new double[children.size()];
				double duration = getDuration();
				for (int i = 0, end = children.size(); i < end; i++) {
					Animatable animatable = children.get(i);
					animatable.start();
					done[i] = false;
					// Example: a group duration of 1000 (the longest child) and a child of 500
					// give offset 0.5. A zero group duration gives 0, which update treats as an
					// instantly finished child.
					offsets[i] = duration == 0 ? 0 : animatable.getDuration()
							/ duration;
				}
			}
		}

		@Override
		public void update(double normalized) {
			if (children.isEmpty())
				return;
			for (int i = 0, end = children.size(); i < end; i++) {
				// Example with offset 0.5: normalized 0.25 sends the child 0.5. Once normalized
				// passes 0.5, the else branch sends 1 exactly once, guarded by done.
				if (normalized <= offsets[i]) {
					double childPos = offsets[i] == 0 ? 1
							: normalized / offsets[i];
					childPos = Math.min(1, childPos);
					childPos = Math.max(0, childPos);
					children.get(i).update(childPos);
					if (childPos >= 1) {
						done[i] = true;
					}
				} else if (!done[i]) {
					children.get(i).update(1);
					done[i] = true;
				}
			}
		}
	}

	private static abstract class GroupBase extends TimingContainer {
		long cachedDuration = 0;

		GroupBase() {
		}

		@Override
		public void stop() {
			if (children.isEmpty()) {
				started = false;
				return;
			}
			for (int i = children.size() - 1; i > -1; i--) {
				children.get(i).stop();
			}
			started = false;
		}

		@Override
		public long getDuration() {
			// The maximum is recomputed only while dirty is set, then cached until dirty is set
			// again.
			if (dirty) {
				cachedDuration = 0;
				Iterator<Animatable> iterator = children.iterator();
				while (iterator.hasNext()) {
					Animatable animatable = iterator.next();
					if (animatable.getDuration() > cachedDuration) {
						cachedDuration = animatable.getDuration();
					}
				}
				dirty = false;
			}
			return cachedDuration;
		}

	}

	static TimingGroup newProportional() {
		return new ProportionalGroup();
	}

	static TimingGroup newSimultaneous() {
		return new SimultaneousGroup();
	}

}
