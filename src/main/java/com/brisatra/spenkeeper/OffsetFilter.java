package com.brisatra.spenkeeper;

/**
 * Offsets the signal.
 */
public class OffsetFilter extends ChainFilter {

	private final double offset;
	
	/**
	 * For example, offset 2 turns (1, -3) into (3, -1).
	 */
	public OffsetFilter(double offset) {
		this.offset = offset;
	}
	
	@Override
	public double[] process(long timestamp, double ... values) throws FilterException
	{
		// create new copy of values 
		double[] values2 = values.clone();
		
		// so the user is not surprised by side affects
		for (int idx = 0; idx < values2.length; ++idx) {
			values2[idx] += offset;
		}
		
		return super.process(timestamp, values2);
	}
}
