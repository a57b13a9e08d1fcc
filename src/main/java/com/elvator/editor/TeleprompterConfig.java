/*
 * Holds the reader and teleprompter settings, stored through SpeakClient, and splits text into
 * spoken list items. Static blocks bind the voice preference keys and, when no voice engine
 * ordinal is stored yet, map the older tts mode onto one. Each instance loads the split modes, the
 * current mode index, empty-line skipping, text size and delay, and its setters write straight
 * back. The boundary finders locate the sentence or segment around a cursor using the current
 * mode's separator characters. splitAsync turns text into items, off the UI thread when the input
 * is long.
 */
package com.elvator.editor;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvator.common.CommandListItem;
import com.elvator.common.SpeakClient;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.elvator.support.tts.InVoiceEngine;
import com.elvator.support.tts.InVoicePreference;
import com.elvator.support.ui.CommonListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TeleprompterConfig {
	/**
	 * Key names handed to inVoicePreference below. The single, cn and en sets each cover role,
	 * speed, volume, pitch, number, word, style and effect.
	 */
	public static String inVoiceOrdinalKey = "teleprompter_InVoice_Ordinal";
	public static String ttsEnginePackageKey = "teleprompter_tts_engine_package";
	public static String singleRoleKey = "teleprompter_role";
	public static String singleSpeedKey = "teleprompter_speed";
	public static String singleVolumeKey = "teleprompter_volume";
	public static String singlePitchKey = "teleprompter_pitch";
	public static String singleNumberKey = "teleprompter_number";
	public static String singleWordKey = "teleprompter_word";
	public static String singleStyleKey = "teleprompter_style";
	public static String singleEffectKey = "teleprompter_effect";
	public static String cnRoleKey = "teleprompter_cn_role";
	public static String cnSpeedKey = "teleprompter_cn_speed";
	public static String cnVolumeKey = "teleprompter_cn_volume";
	public static String cnPitchKey = "teleprompter_cn_pitch";
	public static String cnNumberKey = "teleprompter_cn_number";
	public static String cnWordKey = "teleprompter_cn_word";
	public static String cnStyleKey = "teleprompter_cn_style";
	public static String cnEffectKey = "teleprompter_cn_effect";
	public static String enRoleKey = "teleprompter_en_role";
	public static String enSpeedKey = "teleprompter_en_speed";
	public static String enVolumeKey = "teleprompter_en_volume";
	public static String enPitchKey = "teleprompter_en_pitch";
	public static String enNumberKey = "teleprompter_en_number";
	public static String enWordKey = "teleprompter_en_word";
	public static String enStyleKey = "teleprompter_en_style";
	public static String enEffectKey = "teleprompter_en_effect";

	/**
	 * Built with null and configured by the static block below. It is shared by every instance.
	 */
	public static final InVoicePreference inVoicePreference = new InVoicePreference(null);
	static {
		inVoicePreference.setPRE_INVOICE_ORDINAL(inVoiceOrdinalKey);
		inVoicePreference.setPRE_PACKAGE(ttsEnginePackageKey);
		inVoicePreference.setSingleVoiceKeys(singleRoleKey, singleSpeedKey, singleVolumeKey, singlePitchKey,
				singleNumberKey, singleWordKey, singleStyleKey, singleEffectKey);
		inVoicePreference.setDoubleCNVoiceKeys(cnRoleKey, cnSpeedKey, cnVolumeKey, cnPitchKey,
				cnNumberKey, cnWordKey, cnStyleKey, cnEffectKey);
		inVoicePreference.setDoubleENVoiceKeys(enRoleKey, enSpeedKey, enVolumeKey, enPitchKey,
				enNumberKey, enWordKey, enStyleKey, enEffectKey);
	}
	static{
		// Runs after the key block above, in textual order. Old mode 0 maps to Off and 2 to
		// ThirdVoice, while 1 or any other value maps to SingleVoice. Nothing is set when an
		// ordinal is already stored.
		int storedOrdinal = SpeakClient.getInstance().getIntSetting(inVoiceOrdinalKey, -1);
		if (storedOrdinal == -1){
			int mode = SpeakClient.getInstance().getIntSetting("supperedit_teleprompter_tts", 1);
			InVoiceEngine type = InVoiceEngine.SingleVoice;
			if(mode == 0) {
				type = InVoiceEngine.Off;
			}else if(mode == 2){
				type = InVoiceEngine.ThirdVoice;
			}
			inVoicePreference.setInVoiceEngine(type);
		}
	}

	private final String allCustomSplitModesKey = "supperedit_all_custom_split_modes";// allCustomSplitModes
	private final String currentSplitModeKey = "supperedit_current_split_mode";// currentSplitMode
	private final String skipEmptyLineKey = "supperedit_skip_empty_line";// skipEmptyLine
	private final String textSizeKey = "supperedit_text_size";// textSize
	private final String teleprompterDelayKey = "supperedit_teleprompter_delay";// teleprompterDelay

	private List<SplitMode> splitModes;
	private int splitModeIndex = 0;
	private boolean skipEmptyLine;
	/**
	 * True for a teleprompter instance, which never holds the per-sentence and per-line built-ins.
	 * Its stored index is shifted by 2 so both uses share one numbering.
	 */
	private final boolean teleprompter;
	private int textSize;
	private int teleprompterDelay;

	public TeleprompterConfig(boolean teleprompter) {
		this.teleprompter = teleprompter;
		String strSplitModes = SpeakClient.getInstance().getStringSetting(allCustomSplitModesKey, null);

		SplitMode defaultModePerSentence = new SplitMode(
				"按句", 
				"。.！!？?；;\n…", 
				true
			);
		SplitMode defaultModePerLine = new SplitMode(
				"按航",
				"\n", 
				true
			); 

		SplitMode defaultModeFF = new SplitMode(
				"方案1",
				"，,、。.！!？?；;：:—\n…", 
				false
			);
		SplitMode defaultModeBookmark = new SplitMode(
				"方案2",
				"，,、。.！!？?；;：:—“”\"《》<>\n…", 
				false
			);
		SplitMode defaultModeBracket = new SplitMode(
				"方案3",
				"，,、。.！!？?；;：:—“”\"《》<>·`（）()【】[]{}\n…", 
				false
			);
		SplitMode defaultModeStrictMode = new SplitMode(
				"方案4",
				"，,、。.！!？?；;：:—“”\"《》<>·`（）()【】[]{}~@#$￥%^&*/\\_=\n \u3000+-©…",
				false
			);

		// With nothing stored, the list is the four numbered modes, preceded by the two built-ins
		// unless this is a teleprompter.
		if (TextUtils.isEmpty(strSplitModes)) {
			splitModes = new ArrayList<SplitMode>();
			if (!this.teleprompter) {
				splitModes.add(defaultModePerSentence);
				splitModes.add(defaultModePerLine);
			}
			splitModes.add(defaultModeFF);
			splitModes.add(defaultModeBookmark);
			splitModes.add(defaultModeBracket);
			splitModes.add(defaultModeStrictMode);
		} else {
			// With a stored value, the two built-ins are inserted in front on every load in
			// non-teleprompter use. The stored index counts them; a teleprompter instance leaves them out.
			splitModes = JSON.parseArray(strSplitModes, SplitMode.class);
			if (!this.teleprompter) {
				splitModes.add(0, defaultModePerSentence);
				splitModes.add(1, defaultModePerLine);
			}
		}

		skipEmptyLine = SpeakClient.getInstance().getBoolSetting(skipEmptyLineKey, true);
		textSize = SpeakClient.getInstance().getIntSetting(textSizeKey, 14);
		// The stored index counts the two built-ins, so a teleprompter subtracts 2, clamped at 0.
		// A stored 3 becomes 1, and a stored 0 or 1 becomes 0.
		splitModeIndex = Math.max(0, SpeakClient.getInstance().getIntSetting(currentSplitModeKey, 0) - (teleprompter ? 2 : 0));
		teleprompterDelay = SpeakClient.getInstance().getIntSetting(teleprompterDelayKey, 10);
	}

	public final List<SplitMode> getSplitModes() {
		return splitModes;
	}

	public final void setTextSize(int textSize) {
		this.textSize = textSize;
		SpeakClient.getInstance().setIntSetting(textSizeKey, textSize);
	}

	/**
	 * 按正则表达式把文本拆分成列表项
	 */
	private List<CommandListItem> splitByPattern(final CharSequence text, final String regex) {
		// Each find ends a piece at the match end, so a separator stays with the text before it.
		// Pieces of at most one character are dropped, and the tail after the last match is kept.
		// Example with regex 。 on ab。。cd: "ab。" spans 0..3, the lone "。" at 3..4 is skipped, and
		// the tail "cd" starts at 4.
		final List<CommandListItem> items = new ArrayList<CommandListItem>();
		if (!TextUtils.isEmpty(text)) {
			Matcher matcher = Pattern.compile(regex).matcher(text);
			int start = 0;
			while (matcher.find()) {
				int end = matcher.end();
				if (end - start > 1) {
					items.addAll(splitChunks(text.subSequence(start, end), start));
				}
				start = end;
			}
			if (start < text.length()) {
				items.addAll(splitChunks(text.subSequence(start, text.length()), start));
			}
		}
		return items;
	}

	private List<CommandListItem> splitChunks(final CharSequence chunk, final int offset) {
		final List<CommandListItem> items = new ArrayList<CommandListItem>();
		// Cuts a piece into slices of at most 500 chars, dropping blank ones. cmdStrId is the
		// slice's absolute start in the full text: the second slice of a piece at offset 1000 gets
		// 1500.
		for (int m = 0; m < chunk.length(); ) {
			int n = Math.min(chunk.length(), m + 500);
			CharSequence cs = chunk.subSequence(m, n);
			if (!isBlankText(cs)) { // 跳过纯由标点符号的句子
				CommandListItem item = new CommandListItem() {
					@Override
					protected final String getItem() {
						// A multi-selectable item appends its selected or unselected tag, and
						// getSpeakString speaks exactly this shown text.
						return isMultiSelectable() ?
								cmdStr + " [" + (isMultiSelected() ? "已选中" : "未选中") + "]"
								:
								super.getItem();
					}
					
					@Override
					protected final String getSpeakString() {
						return getItem();
					}
				};
				item.cmdStrId = m + offset;
				item.cmdStr = cs.toString();
				items.add(item);
			}
			m = n;
		}
		return items;
	}

	/**
	 * Treats regex as a plain character set, not a pattern: true when the char at i appears
	 * anywhere in it. i must be a valid index.
	 */
	private static boolean isSeparatorAt(final CharSequence text, final String regex, final int i) {
		return regex.indexOf(text.charAt(i)) != -1;
	}

	/**
	 * 判断文本是否只由标点和空白组成（仅在开启跳过空行时）
	 * 
	 * @param text
	 * @return true if the given string contain only empty char(s)
	 */
	public final boolean isBlankText(final CharSequence text) {
		// Always false while skipping is off. Otherwise it is true for text made only of
		// punctuation, a few symbols, spaces, ideographic spaces and line breaks, and also for
		// empty text.
		return skipEmptyLine
				&&
				Pattern.matches("^[\\p{P}<>`~\\$\uffe5\\^= \u3000\\r\\n]*$", text);
	}

	public static int[] findSpecialSpan(DMEditText editText, int cursor) {
	    // Searches only the cursor's line, whose bounds come from findSentenceBounds with a
	    // newline separator. It returns the absolute bounds of the first match that covers the
	    // cursor, or {-1, -1}. A match ending exactly at the cursor does not count.
	    int[] r = { -1, -1 };
		int[] segment = findSentenceBounds(editText, cursor, "\n");
		if (segment[0] != -1) {
			CharSequence line = editText.getText().subSequence(segment[0], segment[1]);
			Pattern p = Pattern.compile(
					"(((http://|https://|www\\.)([\\w-]+\\.)+[\\w-]+(/[\\w-./?%#&=+_]*)?)" + // URL
							"|([a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+)" + // 邮箱
							"|([1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])\\d{3}[0-9xX])" + // 身份证
							"|(([1-9]{1})(\\d{18}|\\d{15}))" + // PASSPORT
							"|(((1[3-9][0-9])\\d{8})|"+ //移动电话
							"((\\(?(\\d{3,4})\\)?[- ]?)?"+
							"(\\d{3,4})[- ]?"+
							"(\\d{4,5}))"+ //固定电话
							"|(\\d{5,6}))"+ //邮政编码
							")");
			Matcher matcher = p.matcher(line);
			while (matcher.find()) {
				int start = segment[0] + matcher.start(), end = segment[0] + matcher.end();
				if (start <= cursor && cursor < end) {
					r[0] = start;
					r[1] = end;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * 从光标处，整句地向前找到开头，向后找到结尾，每个方向最多扫描 500 个字符
	 * 
	 * @param editText
	 * @param cursor
	 * @param regex
	 *            分隔符字符集
	 * @return
	 */
	public static int[] findSentenceBounds(DMEditText editText, int cursor, final String regex) {
		// Returns {begin, end} with end exclusive and the closing separator included, or {-1, -1}
		// for empty text. Example: on ab。cd。ef with cursor 4, the back scan stops at the 。 at 2,
		// giving begin 3. The forward scan stops at the 。 at 5, giving end 6, so the result is
		// "cd。".
		int[] r = { -1, -1 };
		Editable text = editText.getText();
		if (text.length() == 0) {
			return r;
		}

		// 如果光标恰好位于分隔符上（非首尾），则将光标向前移一个字符
		if ((cursor > 0 && cursor < text.length()) && (isSeparatorAt(text, regex, cursor))) {
			cursor--;
		}

		final int maxSentenceLength = 500; // 每个方向最多扫描的字符数
		final int start = Math.max(0, Math.min(cursor, text.length() - 1));
		boolean done = false;
		int i = start;
		int begin = 0;
		for (; i >= 0; i--) {
			if (isSeparatorAt(text, regex, i)) {
				int last = text.length() - 1;
				i++; // 前面前移，这里补偿
				begin = Math.min(last, i);
				done = true;
				break;
			}

			// After 500 chars with no separator, begin falls back to start itself, not to
			// start-500. Reaching index 0 without a separator gives begin 0.
			if (start - i >= maxSentenceLength) {
				done = true;
				begin = start;
				break;
			}
		}
		if (!done) {
			begin = 0;
		}

		done = false;
		int end = start + 1;
		i = end;
		// Starts at the char after start. A separator is included in the result; 500 chars without
		// one end at i, and running off the text ends at its length.
		for (; i < text.length(); i++) {
			if (isSeparatorAt(text, regex, i)) {
				end = i + 1; // 后面后移，这里补偿
				done = true;
				break;
			}

			if (i - start >= maxSentenceLength) {
				done = true;
				end = i;
				break;
			}
		}
		if (!done) {
			end = text.length();
		}

		r[0] = begin;
		r[1] = end;
		return r;
	}
	


	/**
	 * Finds the neighbouring segment under the current split mode: the one before start when
	 * direction is negative, otherwise the one after. It returns {-1, -1} for empty text or when
	 * no such segment is found.
	 */
	public final int[] findSegmentBounds(DMEditText checkedEditText, int cursor, int direction) {
		int[] r = { -1, -1 };
		Editable text = checkedEditText.getText();
		if (text.length() == 0) {
			return r;
		}

		String regex = getCurrentSplitMode().getSeperator();
		final int maxSentenceLength = 500; // 每个方向最多扫描的字符数
		// the position to start from
		final int start = Math.max(0, Math.min(cursor, text.length() - 1));
		// Scans back from start-1. The first separator is the previous segment's end; the scan
		// then continues to the next separator, whose following char is the begin, or to index 0.
		// Example: on ab。cd。ef with cursor 7, the separators at 5 and 2 give {3, 6}. Text with no
		// separator before start gives no result.
		if (direction < 0) { // find before one segment
			int segmentEnd = -1;
			int i = start - 1;
			int limitFrom = i;
			while (true) {
				if (i >= 0) {
					if (limitFrom - i < maxSentenceLength) {
						if (!isSeparatorAt(text, regex, i)) { // 不是分隔符则继续向前扫描
							i--;
							continue;
						}
						if (segmentEnd == -1) { // 第一个分隔符是前一段的结尾，长度从这里重新计算
							limitFrom = i;
							segmentEnd = i;
							i--;
							continue;
						}
					} else {
						// When 500 chars pass, the segment is cut there. With no separator seen
						// yet, start-1 itself becomes the end.
						i = limitFrom - maxSentenceLength;
						segmentEnd = limitFrom;
					}
				} else {
					i = -1;
				}
				if (segmentEnd != -1) {
					if (i == -1) { // 如果整个前部都没有分隔符，则整段换进来
						r[0] = 0;
						r[1] = segmentEnd + 1;
						break;
					}
					if (i != -1) {
						r[0] = i + 1;
						r[1] = segmentEnd + 1; // 后面后移，这里补偿
					}
				}
				break;
			}
		} else { // find after one segment
			// The current segment runs to its first separator or to 500 chars, where passedCurrent
			// flips. The next segment starts at the first char after that and ends just after its
			// own separator, at the 500 cap, or at the text end. Example: on ab。cd。ef from 0, the
			// 。 at 2 ends the current segment, and the result is {3, 6}.
			int segmentStart = -1;
			boolean passedCurrent = false;
			int limitFrom = start;
			int i = start;
			while (true) {
				if (i < text.length()) {
					boolean isSeparator = isSeparatorAt(text, regex, i);
					if (!isSeparator && i - limitFrom < maxSentenceLength) {
						if (passedCurrent && segmentStart == -1) {
							segmentStart = i;
						}
						i++;
						continue;
					}
					if (!passedCurrent) { // 当前段到此结束，下一段的长度从这里计算
						if (!isSeparator) {
							segmentStart = i;
						}
						limitFrom = i;
						passedCurrent = true;
						i++;
						continue;
					}
					// A separator directly after the current one becomes a one-character segment
					// on its own.
					if (segmentStart == -1) {
						segmentStart = i;
					}
				} else {
					i = -1;
				}
				if (segmentStart != -1) {
					if (i == -1 && segmentStart < text.length()) {
						r[0] = segmentStart;
						r[1] = text.length();
						break;
					}
					if (i != -1) {
						r[0] = segmentStart;
						i++; // 后面后移，这里补偿
						r[1] = i;
					}
				}
				break;
			}
		}

		return r;
	}

	/**
	 * 找到光标所在的分节段范围
	 * 
	 * @param checkedEditText
	 *            中文输入框，其中的文本
	 * @param cursor
	 *            光标位置
	 * @return 下标0存放分节段的开始位置，下标1存放分节段的结束位置
	 */
	public final int[] findCurrentSegment(DMEditText checkedEditText, int cursor) {
		return findSentenceBounds(checkedEditText, cursor, getCurrentSplitMode().getSeperator());
	}

	/**
	 * Save the user-defined split modes.
	 */
	public final void saveSplitModes() {
		// Writes under the same key the constructor reads, without the two built-ins that it inserts.
		String strSplitModes = JSON.toJSONString(teleprompter ? splitModes : splitModes.subList(2, splitModes.size()), SplitMode.PROPERTY_FILTER);
		SpeakClient.getInstance().setStringSetting(allCustomSplitModesKey, strSplitModes);
	}

	/**
	 * 设置索引
	 * 
	 * @param index
	 */
	public final void setCurrentSplitMode(int index) {
		// The index points into this instance's list. It is stored plus 2 for a teleprompter, so
		// teleprompter index 1 is saved as 3, matching the constructor's subtraction.
		splitModeIndex = index;
		SpeakClient.getInstance().setIntSetting(currentSplitModeKey, splitModeIndex + (teleprompter ? 2 : 0));
	}

	/**
	 * 循环切换语音分节模式
	 * 
	 * @param direction
	 *            1（向后切换）or-1（向前切换）
	 */
	public final void switchSplitMode(final int direction) {
		SplitMode smode = null;
		// Steps by direction with wraparound and skips modes whose isValid is false. With 6 modes,
		// index 5 plus 1 lands on 0, and index 0 minus 1 lands on 5.
		do {
			splitModeIndex += direction;
			if (splitModeIndex >= splitModes.size()) {
				splitModeIndex = 0;
			} else if (splitModeIndex < 0) {
				splitModeIndex = splitModes.size() - 1;
			}
			smode = splitModes.get(splitModeIndex);
		} while (!smode.isValid());
		SpeakClient.getInstance().setIntSetting(currentSplitModeKey, splitModeIndex + (teleprompter ? 2 : 0));
		
		Fusion.syncTTS(smode.getName());
	}

	public final boolean isSkipEmptyLine() {
		return skipEmptyLine;
	}

	public final boolean toggleSkipEmptyLine() {
		skipEmptyLine = !skipEmptyLine;
		SpeakClient.getInstance().setBoolSetting(skipEmptyLineKey, skipEmptyLine);
		return skipEmptyLine;
	}

	public final int getTextSize() {
		return textSize;
	}

	/**
	 * 异步拆分，避免UI卡死
	 * 
	 * @param activity
	 * @param sequence
	 * @param separators
	 * @param handler
	 */
	public final void splitAsync(
			final Activity activity, 
			final CharSequence sequence, 
			final String separators,
			final CommonListFragment.RefreshRequestHandler handler) {
		// Text under 20000 chars is split on the calling thread and handed over at once. Longer
		// text is split in AsyncTaskDialog's background step, held in chunks, and delivered only
		// by onSuccess. separators is compiled as a regular expression here.
		if (sequence.length() < 20000) { // 少于2万则直接在主线程中处理
			handler.onRefreshRequest(splitByPattern(sequence, separators));
		} else {
			AsyncTaskDialog.open(activity, null, "拆分", new IAsyncTask() {
				private List<CommandListItem> chunks;

				@Override
				public final Integer doInBackground(AsyncTaskDialog atd) {
					chunks = splitByPattern(sequence, separators);
					// Returns a fixed 200 whatever the split produced. Nothing is delivered on
					// failure or cancel.
					return 200;
				}

				/**
				 * Callback when failed
				 * 
				 * @param res
				 *            the return value of doInBackground()
				 * @return true if this event consumed
				 */
				@Override
				public final boolean onFail(int res) {
					return false;
				}

				@Override
				public final void onCanceled() {
				}

				/**
				 * Callback when this operation is successful
				 * 
				 * @return true if this event is consumed
				 * 
				 */
				@Override
				public final boolean onSuccess() {
					handler.onRefreshRequest(chunks);
					return true;
				}
			});
		}
	}

	public static String getDelayDescription(final int delayLevel) {
		return delayLevel == 0 ? "以正常标点停顿的时间为听读间隔" : "等级 " + delayLevel;
	}

	public final int getTeleprompterDelay() {
		return teleprompterDelay;
	}

	/**
	 * 设置延迟等级
	 * 
	 * @param teleprompterDelay
	 */
	public final void setTeleprompterDelay(int teleprompterDelay) {
		this.teleprompterDelay = teleprompterDelay;
		SpeakClient.getInstance().setIntSetting(teleprompterDelayKey, this.teleprompterDelay);
	}

	public final int getDelayMillis() {
		// Each level is 300 ms, so the default level 10 gives 3000 ms and level 0 gives 0.
		return teleprompterDelay * 300;
	}

	public final SplitMode getCurrentSplitMode() {
		// An invalid current mode falls back to the first mode and stores index 0. splitModeIndex
		// must be within the list's range.
		SplitMode smode = splitModes.get(splitModeIndex);
		if (!smode.isValid()) {
			smode = splitModes.get(0);
			setCurrentSplitMode(0);
		}
		return smode;
	}
}
