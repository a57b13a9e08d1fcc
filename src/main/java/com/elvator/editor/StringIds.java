/*
 * Holds static copies of R.string resource ids, so other code can refer to them through this
 * class.
 */
package com.elvator.editor;

/**
 * String ids taken from the generated R class, like ViewIds does for view ids.
 */
public final class StringIds {
	/**
	 * Each value is read from R.string when this class is initialized, so it equals the generated
	 * id in the same build.
	 */
	public static final int PHONE = R.string.extract_phone;
	public static final int URL = R.string.extract_url;
	public static final int EMAIL = R.string.extract_email;
	public static final int ID_CARD = R.string.extract_id_card;
	public static final int ID_NUMBER = R.string.extract_id_number;
	public static final int splitSettings = R.string.split_settings;
	public static final int skipEmptyLine = R.string.skip_empty_line;
	public static final int teleprompterSettings = R.string.teleprompter_settings;
	public static final int fontSize = R.string.font_size;
	public static final int voiceEngine = R.string.voice_engine;
	public static final int teleprompterDelay = R.string.teleprompter_delay;
}
