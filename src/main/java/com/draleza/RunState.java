/*
 * Holds a list of Triplets plus low and high bounds, starting at 0 and 255.
 */
package com.draleza;

import java.util.ArrayList;

final class RunState {
	ArrayList<Triplet> entries = new ArrayList<>();
	short low = 0;
	short high = 255;

	RunState() {
	}
}
