package com.elvator.common;

/** Sound effects the speech service plays. */
public enum PromptEffect
{
	LINE_SWITCH(1);

	public final int id;

	PromptEffect(int id)
	{
		this.id = id;
	}
}
