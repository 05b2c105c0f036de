package org.caldavan.basis.core.dao;

import java.util.Date;

/**
 * Generates random names using a simple algorithm
 * 
 *
 */
public class RandomNameGenerator
{
	/**
	 * Generates a name from the prefix, the current time and a random number
	 * @param sPrefix An optional prefix
	 * @return The generated name
	 */
	public static String generate( String sPrefix )
	{
		// The result is "prefix_millis_n" with n between 1 and 9999, e.g. "doc_<millis>_1234"; a
		// null prefix yields "null_...".
		Date date = new Date();
		double nRand = Math.random();
		// Math.random lies in [0,1), so the cast gives 0..9998 and the +1 shifts it to 1..9999.
		int nRandE = (int) (9999.0 * nRand) + 1;
		
		return sPrefix + "_" + date.getTime() + "_" + nRandE;
	}
}
