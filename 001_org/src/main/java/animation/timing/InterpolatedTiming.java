package animation.timing;

/**
 * An {@code InterpolatedTiming} delegates to an {@code Animatable} but
 * re-interpolates the normalized time to something other than a constant rate.
 * 
 */
class InterpolatedTiming implements Animatable {

	private final Animatable timing;
	private Interpolator interpolator;

	InterpolatedTiming(Animatable timing, Interpolator interpolator) {
		this.timing = timing;
		this.interpolator = interpolator;
	}

	@Override
	public void start() {
		timing.start();
	}

	@Override
	public void update(double normalized) {
		timing.update(interpolator.interpolate(normalized));
	}

	@Override
	public void stop() {
		timing.stop();
	}

	@Override
	public long getDuration() {
		return timing.getDuration();
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	/**
	 * The new interpolator takes effect from the next update; the delegate is not notified.
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * Returns a new {@code Interpolator} instance that combines an accelerating
	 * phase ending at the first specified time ratio with a decelerating phase
	 * starting at the second.
	 * 
	 * @param stopAcceleration
	 *            the first time ratio; must be in [0, 1]
	 * @param startDeceleration
	 *            the second time ratio; must be in [0, 1]; if
	 *            {@code stopAcceleration > startDeceleration} they get swapped
	 * @return a new {@code Interpolator} that will accelerate until
	 *         stopAcceleration and decelerate starting at startDeceleration.
	 */
	public static Interpolator accelerateDecelerate(double stopAcceleration,
			double startDeceleration) {
		if (stopAcceleration < 0 || stopAcceleration > 1)
			throw new IllegalArgumentException("stopAcceleration: "
					+ stopAcceleration);
		if (startDeceleration < 0 || startDeceleration > 1)
			throw new IllegalArgumentException("startDeceleration: "
					+ startDeceleration);
		// Same validation and swap as Timings.accelerateDecelerate, so both entry points produce
		// an interpolator with accelEnd <= decelStart.
		if (stopAcceleration > startDeceleration) {
			double swap = stopAcceleration;
			stopAcceleration = startDeceleration;
			startDeceleration = swap;
		}
		return new AccelerateDecelerate(stopAcceleration, startDeceleration);
	}

	public interface Interpolator {
		double interpolate(double normalized);
	}

	static class AccelerateDecelerate implements Interpolator {
		private final double velocityScale;
		private final double accelEnd;
		private final double decelStart;

		AccelerateDecelerate(double accelEnd, double decelStart) {
			// The divisor is the area under a unit-peak velocity profile, and dividing 2 by it
			// makes the curve end at exactly 1. For 0.25 and 0.75 the scale is 2 / 1.5 ≈ 1.333,
			// and 0.5 maps to 1.333 * (0.5 - 0.125) = 0.5.
			velocityScale = 2 / (1 - accelEnd + decelStart);
			this.accelEnd = accelEnd;
			this.decelStart = decelStart;
		}

		@Override
		public double interpolate(double normalized) {
			// Clamping first also protects the zero-width phases: with accelEnd 0 or decelStart 1,
			// their divisions are never reached inside (0, 1).
			if (normalized <= 0)
				return 0;
			else if (normalized >= 1)
				return 1;
			if (normalized < accelEnd)
				return velocityScale / (2 * accelEnd) * normalized * normalized; // Accelerate
			else if (normalized <= decelStart)
				return velocityScale
						* (normalized - (accelEnd / 2)); // Constant
			else {
				double decel = 1 - normalized;
				return 1 - velocityScale / (2 - (2 * decelStart)) * decel * decel; // Decelerate
			}
		}
	}
}
