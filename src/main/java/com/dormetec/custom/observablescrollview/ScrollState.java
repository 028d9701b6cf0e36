/*
 * Three scroll states passed to onUpOrCancelMotionEvent: STOP, UP, DOWN.
 */
package com.dormetec.custom.observablescrollview;

public enum ScrollState {
	STOP, UP, DOWN
}
