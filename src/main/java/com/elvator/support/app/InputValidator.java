/*
 * Checks a text's length against a minimum and an optional maximum, returning the error to speak
 * or null.
 */
package com.elvator.support.app;

/**
 * Accepts text from minLength to maxLength characters (maxLength 0 or less: no upper bound).
 */
public class InputValidator implements Validator
{
	private final int mMinLength;
	private final int mMaxLength;
	private final boolean mMultiLine;

	public InputValidator(int minLength, int maxLength, boolean multiLine)
	{
		mMinLength = minLength;
		mMaxLength = maxLength;
		mMultiLine = multiLine;
	}

	@Override
	public String isValid(String input)
	{
		int length = input == null ? 0 : input.length();
		// Null or empty input with a positive minimum gets the empty-input message, not the
		// at-least message; e.g. minimum 3: "" is empty, "ab" is too short.
		if (length == 0 && mMinLength > 0)
			return "输入内容不能为空";
		if (length < mMinLength)
			return "至少需要输入" + mMinLength + "个字符";
		if (mMaxLength > 0 && length > mMaxLength)
			return "最多只能输入" + mMaxLength + "个字符";
		return null;
	}

	@Override
	public boolean isMultiLine()
	{
		return mMultiLine;
	}

	@Override
	public int getMaxLength()
	{
		return mMaxLength;
	}

	@Override
	public String getLimitString()
	{
		return mMaxLength > 0 ? "最多输入" + mMaxLength + "个字符" : null;
	}
}
