/*
 * Checks KeywordsGenerator, which lists every ordering of the characters of a string or of an
 * array's elements, joined by a space unless another separator is given; one element or a null
 * array gives null.
 */
package com.norbevo.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class KeywordsGeneratorTest {

	@Test
	public void permutesTheCharactersOfAString() {
		// The surrounding spaces are not permuted, and the orderings follow the order of the
		// input.
		assertArrayEquals(new String[] {"a b c", "a c b", "b a c", "b c a", "c a b", "c b a"},
				new KeywordsGenerator(" abc ").getElements());
	}

	@Test
	public void permutesElementsWithTheGivenSeparator() {
		assertArrayEquals(new String[] {"A1,A2", "A2,A1"}, new KeywordsGenerator(new String[] {"A1", "A2"}, ",").getElements());
		assertArrayEquals(new String[] {"x-y", "y-x"}, new KeywordsGenerator("xy", "-").getElements());
		assertArrayEquals(new String[] {"A1 A2", "A2 A1"}, new KeywordsGenerator(new String[] {"A1", "A2"}).getElements());
		assertNull(new KeywordsGenerator("a").getElements());
		assertNull(new KeywordsGenerator(new String[] {"A1"}, ",").getElements());
		assertNull(new KeywordsGenerator((String[]) null).getElements());
	}

	@Test(expected = ArithmeticException.class)
	public void refusesMorePermutationsThanAnArrayHolds() {
		new KeywordsGenerator("abcdefghijklm");
	}
}
