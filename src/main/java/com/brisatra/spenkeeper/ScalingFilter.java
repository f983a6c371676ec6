/*
 * Multiplies every value of a sample by a fixed factor and hands the result to the superclass's
 * process with the same timestamp.
 */
package com.brisatra.spenkeeper;

public class ScalingFilter extends ChainFilter {

	private final double factor;

	public ScalingFilter( double factor) {
		this.factor = factor;
	}

	@Override
	public double[] process( long timestamp, double... values) throws FilterException {

		// Scaling a clone leaves the caller's array unchanged.
		double[] scaledValues = values.clone();
		for ( int i=0; i < scaledValues.length; i++) {
			scaledValues[i] *= factor;
		}
		return super.process( timestamp, scaledValues);
	}

}
