/*
 * Holds two ints, read-only after construction: start becomes first and total becomes second.
 */
package com.daldetec.klink_demo;

final class IntPair {

	public IntPair(int start, int total) {
		this.first = start;
		this.second = total;
	}

	public final int getSecond() {
		return second;
	}

	public final int getFirst() {
		return first;
	}

	private int first;
	private int second;
}
