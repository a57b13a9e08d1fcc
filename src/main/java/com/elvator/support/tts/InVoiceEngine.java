package com.elvator.support.tts;

/**
 * The voice a screen reads its own text with: one voice of its own, a Chinese and an English
 * voice, a third-party speech engine, the screen reader's voice, or none of its own (plain
 * speech). The ordinal is what InVoicePreference stores.
 */
public enum InVoiceEngine
{
	SingleVoice("独立单语音"),
	DoubleVoice("独立中英双语音"),
	ThirdVoice("第三方语音引擎"),
	FollowDMVoice("跟随读屏语音"),
	Off("关闭独立语音");

	private final String name;

	InVoiceEngine(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
