package com.elvator.common.gesture;

/**
 * A recognised touch action: its gesture code (up 1, down 2, left 3, right 4, or another code
 * dispatched by the caller).
 */
public final class TouchAction
{
	public final int code;

	public TouchAction(int code)
	{
		this.code = code;
	}
}
