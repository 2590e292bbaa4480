package animation.timing;

/**
 * Class to hold repeat processing facilities.
 * 
 */
final class Repeats {
	/**
	 * A {@code RepeatTiming} will repeat the specified task the specified
	 * number of times
	 */
	private static class RepeatTiming implements Animatable {
		final Animatable delegate;
		final int repetitions;
		final long duration;
		int iteration;
		double step;

		RepeatTiming(Animatable delegate, int repetitions, long duration) {
			this.delegate = delegate;
			this.repetitions = repetitions;
			this.duration = duration;
			iteration = 0;
			step = 0;
		}

		@Override
		public void start() {
			iteration = 0;
			step = 1. / repetitions;
			delegate.start();
		}

		@Override
		public void update(double normalized) {
			// Example: 4 repetitions give a step of 0.25. At iteration 1 and normalized 0.4 the
			// delegate gets (0.4 - 0.25) / 0.25 = 0.6. An update that reaches 1 advances the
			// iteration to the one that contains normalized.
			double iterationProgress = normalized - iteration * step;
			iterationProgress = iterationProgress / step;
			if (iterationProgress > 1)
				iterationProgress = 1;
			if (iterationProgress < 0)
				iterationProgress = 0;
			delegate.update(iterationProgress);
			if (iterationProgress >= 1)
				iteration = Math.max(iteration + 1, (int) (normalized / step));
		}

		@Override
		public void stop() {
			delegate.stop();
			iteration = 0;
			step = 1;
		}

		@Override
		public long getDuration() {
			return duration;
		}
	}

	/**
	 * A {@code RestartingRepeatTiming} will stop after each iteration, then
	 * restart its delegate.
	 */
	private static final class RestartingRepeatTiming extends RepeatTiming {
		public RestartingRepeatTiming(Animatable delegate, int repetitions,
				long duration) {
			super(delegate, repetitions, duration);
		}

		@Override
		public void update(double normalized) {
			int oldIteration = iteration;
			super.update(normalized);
			// Restart only between iterations; the final one, reached at normalized 1, is left
			// running until stop.
			if (oldIteration < iteration && normalized < 1) {
				delegate.stop();
				delegate.start();
			}
		}

	}

	static Animatable repeatTimes(Animatable delegate, int repetitions) {
		// A 250 ms delegate repeated 4 times gives 1000 ms.
		return new RepeatTiming(delegate, repetitions, delegate.getDuration()
				* repetitions);
	}

	static Animatable repeatFor(Animatable delegate, long duration) {
		// Integer division truncates, so any leftover time is spread over the whole repetitions
		// rather than run as a partial one.
		return new RepeatTiming(delegate,
				(int) (duration / delegate.getDuration()), duration);
	}

	static Animatable restartingRepeatTimes(Animatable delegate, int repetitions) {
		return new RestartingRepeatTiming(delegate, repetitions,
				delegate.getDuration() * repetitions);
	}

	static Animatable restartingRepeatFor(Animatable delegate, long duration) {
		return new RestartingRepeatTiming(delegate,
				(int) (duration / delegate.getDuration()), duration);
	}

	/**
	 * Disabled default constructor.
	 */
	private Repeats() {
	}

}
