package animation.timing;

/**
 * Timings is a Facade utility class that provides static factory methods for
 * creating {@code Animatable} instances out of existing {@code Animatable}
 * instances:
 * <ul>
 * <li>{@link #smooth(Animatable)} returns an {@code Animatable} that will use a
 * smooth float value progression (an acceleration phase followed by a
 * deceleration phase)</li>
 * <li>{@link #accelerateDecelerate(Animatable, double, double)} returns an
 * {@code Animatable} that will use a float value progression with separate
 * acceleration and deceleration phases</li>
 * <li>{@link #proportionalOf(Animatable, Animatable)} returns a
 * {@code TimingGroup} that will update multiple {@code Animatable} children
 * simultaneously, scaled by the fraction of its total duration represented by
 * each child's individual duration</li>
 * <li>{@link #simultaneousOf(Animatable, Animatable)} returns a
 * {@code TimingGroup} that will update multiple child {@code Animatable}
 * instances simultaneously</li>
 * <li>{@link #sequenceOf(Animatable, Animatable)} returns a {@code TimingGroup}
 * that will run multiple child Animatable instances in order, starting each one
 * when the previous one finishes</li>
 * <li>{@link #parallelOf(Animatable, Animatable)} returns a
 * {@code TimingGroup} that will run multiple child {@code Animatable} instances
 * in order, starting all of them together and leaving each started until the
 * group is stopped</li>
 * <li>{@link #repeatFor(Animatable, long, boolean)} returns an
 * {@code Animatable} that repeats the operation of a delegate
 * {@code Animatable} for a given duration</li>
 * <li>{@link #repeatTimes(Animatable, int, boolean)} returns an
 * {@code Animatable} that repeats the operation of a delegate
 * {@code Animatable} the specified number of times</li>
 * <li>{@link #constant(long)} returns an {@code Animatable} instance whose
 * duration is constant regardless of the durations of other instances. A
 * constant {@code Animatable} does nothing on start, update or stop</li>
 * <li>{@link #oneShot(Animatable)} returns an {@code Animatable} that starts its
 * delegate at most once until it is stopped</li>
 * </ul>
 * <p>
 * Some of these methods also allow for "restarting" instances. These are similar
 * to other instances, except that rather than continuing to update the same
 * delegate instance across repetitions they stop and restart it.
 * </p>
 * 
 */
public final class Timings {
	public static boolean strict = false;

	/**
	 * Returns a new {@code Animatable} wrapping the specified delegate and
	 * applying an {@code AccelerateDecelerate} {@code Interpolator} that
	 * assumes both acceleration and deceleration to take 50%.
	 * 
	 * @param timing
	 *            the delegate {@code Animatable}; must be non-{@code null}
	 * @return a new {@code InterpolatedTiming} instance that will animate using
	 *         a smooth function
	 */
	public static Animatable smooth(Animatable timing) {
		// Equal phases of half the time each give a peak velocity of 2 at the midpoint and no
		// constant-speed stretch, so 0.25 maps to 0.125, 0.5 to 0.5 and 0.75 to 0.875.
		return new InterpolatedTiming(timing,
				new InterpolatedTiming.AccelerateDecelerate(.5, .5));
	}

	/**
	 * Returns a new {@code Animatable} wrapping the specified delegate and
	 * applying an {@code AccelerateDecelerate} {@code Interpolator} that
	 * assumes acceleration ending at the specified normalized time ratio and
	 * deceleration starting at the second specified normalized time ratio
	 * 
	 * @param timing
	 *            the delegate {@code Animatable}; must be non-{@code null}
	 * @param stopAcceleration
	 *            the normalized time ratio ending acceleration
	 * @param startDeceleration
	 *            the normalized time ratio starting deceleration
	 * @return a new {@code InterpolatedTiming} instance that will animate using
	 *         a smooth function
	 */
	public static Animatable accelerateDecelerate(Animatable timing,
			double stopAcceleration, double startDeceleration) {
		// Both ratios must lie in [0, 1], bounds included; a stopAcceleration of 0 or a
		// startDeceleration of 1 simply removes that phase.
		if (stopAcceleration < 0 || stopAcceleration > 1)
			throw new IllegalArgumentException("stopAcceleration: "
					+ stopAcceleration);
		if (startDeceleration < 0 || startDeceleration > 1)
			throw new IllegalArgumentException("startDeceleration: "
					+ startDeceleration);
		// Out-of-order ratios are swapped rather than rejected, so 0.7 and 0.3 become 0.3 and 0.7.
		// This keeps the acceleration end at or before the deceleration start, which makes the
		// interpolator's velocity divisor 1 - stopAcceleration + startDeceleration at least 1.
		if (stopAcceleration > startDeceleration) {
			double swap = stopAcceleration;
			stopAcceleration = startDeceleration;
			startDeceleration = swap;
		}
		return new InterpolatedTiming(timing, new InterpolatedTiming.AccelerateDecelerate(
				stopAcceleration, startDeceleration));
	}

	/**
	 * Returns a new, empty {@code TimingGroup} instance that updates its
	 * children simultaneously, scaled by the fraction of their total duration
	 * represented by its individual duration
	 * 
	 * @return a new, empty {@code TimingGroup instance; never {@code null}}
	 */
	public static TimingGroup newProportionalGroup() {
		return Groups.newProportional();
	}

	/**
	 * Returns a new {@code TimingGroup} instance that updates the two specified
	 * {@code Animatable} instances simultaneously, scaling their progress based
	 * on the fraction of their total duration represented by each member.
	 * 
	 * @param target1
	 *            the first target {@code Animatable}
	 * @param target2
	 *            the second target {@code Animatable}
	 * @return a new {@code TimingGroup} instance containing target1 and target2
	 */
	public static TimingGroup proportionalOf(Animatable target1,
			Animatable target2) {
		// target1 is started before target2 and, since GroupBase stops children in reverse order,
		// it is stopped after it.
		TimingGroup result = newProportionalGroup();
		result.add(target1);
		result.add(target2);
		return result;
	}

	/**
	 * Returns a new, empty {@code TimingGroup} instance that updates its
	 * children simultaneously
	 * 
	 * @return a new, empty {@code TimingGroup instance; never {@code null}}
	 */
	public static TimingGroup newSimultaneousGroup() {
		return Groups.newSimultaneous();
	}

	/**
	 * Returns a new {@code TimingGroup} instance that updates the two specified
	 * {@code Animatable} instances simultaneously
	 * 
	 * @param target1
	 *            the first target {@code Animatable}
	 * @param target2
	 *            the second target {@code Animatable}
	 * @return a new {@code TimingGroup} instance containing target1 and target2
	 */
	public static TimingGroup simultaneousOf(Animatable target1,
			Animatable target2) {
		// Both targets receive the same normalized value on every update. The shorter one is
		// therefore spread over the group's full length, which is the longer target's duration,
		// instead of finishing early.
		TimingGroup result = newSimultaneousGroup();
		result.add(target1);
		result.add(target2);
		return result;
	}

	/**
	 * Returns a new, empty {@code TimingGroup} instance that updates its
	 * children sequentially
	 * 
	 * @return a new, empty {@code TimingGroup instance; never {@code null}}
	 */
	public static TimingGroup newSequence() {
		return Sequences.newSequential();
	}

	/**
	 * Returns a new {@code TimingGroup} instance that updates the two specified
	 * {@code Animatable} instances in order
	 * 
	 * @param target1
	 *            the first target {@code Animatable}
	 * @param target2
	 *            the second target {@code Animatable}
	 * @return a new {@code TimingGroup} instance containing target1 and target2
	 */
	public static TimingGroup sequenceOf(Animatable target1, Animatable target2) {
		// target1 runs first. The group's duration is the sum of both, and target2 is started only
		// once target1's share of that sum has elapsed.
		TimingGroup result = newSequence();
		result.add(target1);
		result.add(target2);
		return result;
	}

	/**
	 * Returns a new, empty {@code TimingGroup} instance that updates its
	 * children sequentially; the returned instance starts all of its children
	 * together and leaves each of them started until it is stopped itself.
	 * 
	 * @return a new, empty {@code TimingGroup instance; never {@code null}}
	 */
	public static TimingGroup newParallel() {
		return Sequences.newParallel();
	}

	/**
	 * Returns a new {@code TimingGroup} instance that updates the two specified
	 * {@code Animatable} instances in order; the returned instance starts both
	 * together and leaves both started until it is stopped itself.
	 * 
	 * @param target1
	 *            the first target {@code Animatable}
	 * @param target2
	 *            the second target {@code Animatable}
	 * @return a new {@code TimingGroup} instance containing target1 and target2
	 */
	public static TimingGroup parallelOf(Animatable target1, Animatable target2) {
		// Both targets are started together, but updates still follow their order. target2 is
		// driven only after target1's share of the summed duration has passed, and neither is
		// stopped before the group stops.
		TimingGroup result = newParallel();
		result.add(target1);
		result.add(target2);
		return result;
	}

	/**
	 * Returns a new {@code Animatable} that will repeat the animation for the
	 * specified duration.
	 * 
	 * @param timing
	 *            the {@code Animatable} to repeat
	 * @param duration
	 *            the preferred duration; must not be less than the duration
	 *            of timing
	 * @param restarting
	 *            {@code true} for a restarting {@code Animatable}; {@code false}
	 *            for a non-restarting one
	 * @return a new {@code Animatable} that will repeat for duration
	 * @see #repeatTimes(Animatable, int, boolean)
	 */
	public static Animatable repeatFor(Animatable timing, long duration,
			boolean restarting) {
		// The delegate must fit at least once, because the repetition count is the truncated
		// quotient of the two durations. A 1000 ms request over a 300 ms delegate gives 3
		// repetitions, each stretched to about 333 ms.
		if (timing.getDuration() > duration)
			throw new IllegalArgumentException(timing.getDuration() + " >  "
					+ duration);
		return restarting ? Repeats.restartingRepeatFor(timing, duration)
				: Repeats.repeatFor(timing, duration);
	}

	/**
	 * Returns a new {@code Animatable} that will repeat the animation the
	 * specified number of times.
	 * 
	 * @param timing
	 *            the {@code Animatable} to repeat
	 * @param repetitions
	 *            the number of times to repeat the animation; must be greater
	 *            than 0
	 * @param restarting
	 *            {@code true} for a restarting {@code Animatable}; {@code false}
	 *            for a non-restarting one
	 * @return a new {@code Animatable} that will be repeate the requested number
	 *         of times
	 * @see #repeatFor(Animatable, long, boolean)
	 */
	public static Animatable repeatTimes(Animatable timing, int repetitions,
			boolean restarting) {
		// Each iteration covers 1 / repetitions of the normalized time, so at least one repetition
		// is required.
		if (repetitions < 1)
			throw new IllegalArgumentException("repetitions = " + repetitions
					+ " < 1");
		return restarting ? Repeats.restartingRepeatTimes(timing, repetitions)
				: Repeats.repeatTimes(timing, repetitions);
	}

	/**
	 * Returns a new {@code Animatable} instance whose duration is constant
	 * regardless of other instances; this can be used, for example, to cause
	 * other {@code Animatable} instances to complete at the same time without
	 * having to manipulate their own durations.
	 * <p>
	 * A constant {@code Animatable} does nothing on start, update or stop.
	 * </p>
	 * 
	 * @param preferredDuration
	 *            the {@code Animatable} instance's preferred duration; must not
	 *            be negative
	 * @return a new {@code Animatable} instance that reports the specified
	 *         duration
	 */
	public static Animatable constant(long preferredDuration) {
		// Zero is accepted. In a sequence it adds nothing to the summed duration.
		if (preferredDuration < 0)
			throw new IllegalArgumentException("preferredDuration = "
					+ preferredDuration + " < 0");
		return new ConstantTiming(preferredDuration);
	}

	/**
	 * Returns a new {@code Animatable} instance that ensures that its delegate
	 * will be started at most once until it is stopped; this is useful when
	 * reusing an {@code Animatable} instance simultaneously in multiple
	 * positions of a {@code TimingGroup}.
	 * 
	 * @param timing
	 *            the delegate {@code Animatable} to wrap
	 * @return a new {@code Animatable} instance that can prevent its delegate
	 *         from being started more than once; never {@code null}
	 */
	public static Animatable oneShot(Animatable timing) {
		return new OneShotTiming(timing);
	}

	/**
	 * Disabled default constructor.
	 */
	private Timings() {
	}

	/**
	 * Only start and stop are guarded. When one instance sits in several places of a group, every
	 * start after the first is ignored and the first stop ends it. Updates from every place are
	 * still forwarded.
	 */
	private static final class OneShotTiming implements Animatable {
		private final Animatable delegate;
		private boolean started;

		/**
		 * Constructor for objects of class OneShotTiming
		 * 
		 * @param delegate
		 *            the {@code Animatable} instance that this
		 *            {@code OneShotTiming} will wrap; must be non-{@code null}
		 */
		OneShotTiming(Animatable delegate) {
			this.delegate = delegate;
			started = false;
		}

		/**
		 * Starts the delegated operation if it was not yet started.
		 */
		@Override
		public void start() {
			if (!started) {
				delegate.start();
				started = true;
			}
		}

		/**
		 * Updates the delegated operation.
		 */
		@Override
		public void update(double normalized) {
			delegate.update(normalized);
		}

		/**
		 * Stops the delegated operation, if it was started.
		 */
		@Override
		public void stop() {
			// A stop without a prior start, or a repeated stop, never reaches the delegate. After
			// a stop, a new start is allowed again.
			if (started) {
				delegate.stop();
				started = false;
			}
		}

		/**
		 * Returns the delegate's preferred duration.
		 */
		@Override
		public long getDuration() {
			return delegate.getDuration();
		}
	}

	/**
	 * Contributes only its duration. In a simultaneous or proportional group it can raise the
	 * group's maximum, and in a sequence it inserts a pause of that length.
	 */
	private static final class ConstantTiming implements Animatable {
		private final long duration;

		ConstantTiming(long duration) {
			this.duration = duration;
		}

		@Override
		public void start() {
			// This method is intentionally empty, nothing required here.
		}

		@Override
		public void update(double normalized) {
			// This method is intentionally empty, nothing required here.
		}

		@Override
		public void stop() {
			// This method is intentionally empty, nothing required here.
		}

		/**
		 * Returns the preferred duration passed on construction.
		 */
		@Override
		public long getDuration() {
			return duration;
		}

	}
}
