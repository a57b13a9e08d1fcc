package com.elvator.support.app;

/**
 * Rules for an InputDialog's text.
 */
public interface Validator
{
	/** The error to speak, or null when the text is accepted. */
	String isValid(String input);

	boolean isMultiLine();

	/** The most characters allowed; 0 or less means no limit. */
	int getMaxLength();

	/** Spoken with the prompt to say what may be typed; null or empty for nothing. */
	String getLimitString();
}
