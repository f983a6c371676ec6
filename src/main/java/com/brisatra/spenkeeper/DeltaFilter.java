package com.brisatra.spenkeeper;

/**
 * Records the last two samples.
 * Calculates the change in each dimension as the absolute
 * value between the delta between the first and last
 * samples of the window.
 *
 * Input: R^n
 * Output: positive deltas only
 */
public class DeltaFilter extends ChainFilter
{
	private Boolean first;
	private final SampleWindow window;
	private int dimension;
	
	public DeltaFilter() {
		first  = true;
		window = new SampleWindow(2);
		dimension = 0;
	}
	
	@Override
	public double[] process(long timestamp, double ... values) throws FilterException
	{
		if (first) {
			first = false;
			
			// The first input fixes the dimension for the life of the filter.
			dimension = values.length;
		}
		// An empty first input makes this and every later call throw.
		if (0 == dimension || dimension != values.length) {
			throw new FilterException();
		}
		
		window.push(new Sample(timestamp, values));
		if (!window.isFull()) {
			// Nothing is forwarded until two samples are held, so the first call gives EMPTY.
			return FilterChains.EMPTY;
		}
		
		double delta[] = new double[dimension];
		
		// ensures we return the delta, but as a positive number
		// so we can do 'less than some threshold' comparistons accurately
		for (int idx = 0; idx < dimension; ++idx) {
			// Samples (1, 5) and (4, 2) give (3, 3). Order does not matter because of abs.
			delta[idx] = Math.abs(window.samples[0].values[idx] - window.samples[1].values[idx]);
		}
		
		return super.process(timestamp, delta);
	}
}
