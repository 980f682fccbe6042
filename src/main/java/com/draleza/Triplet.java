/*
 * Wraps three ints in an array; low and high start at 0 and 255.
 */
package com.draleza;

final class Triplet {
	int[] values;
	short low = 0;
	short high = 255;

	Triplet(int first, int second, int third) {
		this.values = new int[] { first, second, third };
	}

	final int getFirst() {
		return this.values[0];
	}
}
