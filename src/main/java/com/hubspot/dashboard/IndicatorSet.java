/*
 * Holds a current count and a comparison count, together with their relative change computed once
 * at construction.
 */
package com.hubspot.dashboard;

public class IndicatorSet {
	private int currentValue;
	private int comparisonValue;
	private float percentageChange;

	public IndicatorSet(int currentValue, int previousValue) {
		this.currentValue = currentValue;
		this.comparisonValue = previousValue;
		this.percentageChange = computePercentageChange(previousValue, currentValue);
	}

	private float computePercentageChange(float base, float result) {
		// Returns a fraction, not a percent: a current value of 150 against a previous 100 gives
		// 0.5. A base of 0 gives Infinity, or NaN when both values are 0.
		return (result - base)/base;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public int getComparisonValue() {
		return comparisonValue;
	}

	public float getPercentageChange() {
		return percentageChange;
	}
}
