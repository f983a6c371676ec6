/*
 * Runs each channel through an exponential average that keeps the given smoothing weight on the
 * old state, and forwards what the average leaves out; the state lives across calls and is sized
 * by the first sample.
 */
package com.brisatra.spenkeeper;

public class SmoothingFilter extends ChainFilter {

	private final double smoothing;
	private Boolean first;
	// Low-pass state; the output is the input with this state removed
	private double[] smoothedState;

	public SmoothingFilter( double smoothing) {
		this.smoothing = smoothing;
		this.first = true;
	}

	@Override
	public double[] process( long timestamp, double... values) throws FilterException {
		if ( first) {
			first = false;
			smoothedState = new double[values.length];
			for ( int i=0; i < smoothedState.length; i++) {
				smoothedState[i] = 0;
			}
		}

		// A first sample of length zero, or any later sample whose length differs from the first,
		// raises FilterException.
		if ( smoothedState.length == 0 || smoothedState.length != values.length) {
			throw new FilterException();
		}

		double[] linearAcceleration = new double[smoothedState.length];
		for ( int i=0; i < smoothedState.length; i++) {
			// Example with smoothing 0.9, state 0 and input 10: the state becomes 1.0 and the
			// forwarded value is 9.0.
			smoothedState[i] = (smoothing * smoothedState[i]) + ((1.0 - smoothing) * values[i]);
			linearAcceleration[i] = values[i] - smoothedState[i];
		}
		return super.process( timestamp, linearAcceleration);
	}

}
