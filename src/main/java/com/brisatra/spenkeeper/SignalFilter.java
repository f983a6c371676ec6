package com.brisatra.spenkeeper;

/**
 * The timestamp travels with the values, so windowed steps can store it with each sample.
 */
public interface SignalFilter {

	/**
	 * Process the signal.
	 * @param values Signal to process, may contain multiple dimensions and if so,
	 * each dimension contains its own independent data.
	 * @return The transformed signal.
	 */
	double[] process(long timestamp, double ... values) throws FilterException;
}
