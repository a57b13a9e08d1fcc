/*
 * Reads a list of command items aloud one at a time, as a teleprompter. start() stores the config
 * and items in static fields before launching, and onCreate shows those items as a list. Reading
 * state is currentIndex (-1 when idle), playing (continuous rather than a single step) and
 * speechId (the speech that is in progress). speakNext sends one item to SpeakClient, and
 * onResult, on a matching id, moves on either directly or through a delayed handler message 1.
 * Volume keys, a right fling, touch gestures and phone call states start or stop reading. Back
 * returns the chosen item's id when the activity was started for a result.
 */
package com.elvator.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakCallback;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchAction;
import com.elvator.support.Fusion;
import com.elvator.support.tts.InVoiceEngine;
import com.elvator.support.tts.InVoiceHelper;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;
import com.elvator.keyboard.KeyEventListener;
import com.elvator.keyboard.KeyHandler;

import java.util.List;

@SuppressLint("NewApi")
public class TeleprompterActivity extends CommonListActivity implements
		SpeakCallback {

	/**
	 * These are static so start() can hand them to the new instance; onDestroy clears them unless
	 * the activity is only being recreated.
	 */
	private static TeleprompterConfig config;
	static List<CommandListItem> items;

	public static void start(Activity activity, TeleprompterConfig config,
			List<CommandListItem> commands, int focusIndex, int requestCode) {
		TeleprompterActivity.config = config;
		items = commands;

		Intent intent = new Intent(activity, TeleprompterActivity.class);
		// Only a real focus index starts the activity for a result, which onBackPressed fills with
		// the chosen item's id.
		if (focusIndex != -1) {
			intent.putExtra("focusIndex", focusIndex);
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	private String prefix;

	private String cnPrefix;

	private String enPrefix;

	/**
	 * read=true speaks continuously from the selected row; read=false speaks one row after
	 * (direction true) or before it. For example, row 4 stepped back speaks row 3 once. With
	 * nothing selected, a forward start goes to 0, while a backward step gives -2, which speakNext
	 * treats as idle. Resetting speechId makes any result from an earlier speech be ignored.
	 */
	private void startReading(boolean read, boolean direction) {
		this.speechId = -1;
		this.playing = read;
		int position = mListView.getSelectedPosition();
		this.currentIndex = position
				+ (read ? 0 : (direction ? 1 : -1));
		if (direction && position == -1) {
			this.currentIndex = 0;
		}
		this.speakNext(true);
	}

	/**
	 * 是否需要刷新题词器配置信息
	 */
	boolean pendingReload = false;

	private TeleprompterHandler handler = new TeleprompterHandler(this);

	int currentIndex = -1;
	boolean playing = false;
	int speechId = -1;
	private int focusIndex = -1;

	/**
	 * next=true speaks currentIndex as it is; next=false comes after a speech ends and advances
	 * when playing, otherwise returns to idle. An index out of range also means idle: after the
	 * last of 10 items, 10 becomes -1.
	 */
	final void speakNext(boolean next) {
		if (!next) {
			if (this.playing) {
				this.currentIndex++;
			} else {
				this.currentIndex = -1;
			}
		}

		if (items == null || currentIndex >= items.size() || currentIndex < 0) {
			currentIndex = -1;
		} else {

			mListView.selectItem(currentIndex, false, !playing);
			mListView.scrollToPosition(currentIndex);
			// A pending delayed advance is cancelled so it cannot run again on top of this speech.
			handler.removeMessages(1);
			SpeakClient.getInstance().stopSpeak();

			CommandListItem cmd = items.get(currentIndex);
			InVoiceEngine inVoiceEngine = TeleprompterConfig.inVoicePreference.getInVoiceEngine();

			// Each voice engine setting uses a different SpeakClient call. The returned id is what
			// onResult matches against.
			switch (inVoiceEngine) {
			case SingleVoice:
				speechId = SpeakClient.getInstance().speakByMode(1,
						prefix + cmd.cmdStr, this);
				break;
			case DoubleVoice:
				speechId = SpeakClient.getInstance().speakTriple(this.cnPrefix,
						this.enPrefix, cmd.cmdStr, this);
				break;
			case ThirdVoice:
				speechId = SpeakClient.getInstance().speakPair(
						TeleprompterConfig.inVoicePreference
								.getThirdTtsName(), cmd.cmdStr, this);
				break;
			case FollowDMVoice:
				speechId = SpeakClient.getInstance().speakTriple(null, null,
						cmd.cmdStr, this);
				break;
			case Off:
				 speechId = SpeakClient.getInstance().speakByMode(0,
				 cmd.cmdStr, this);
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen is kept on while this activity is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.initPrefix();

		this.telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		keyHandler.setListener(new KeyEventListener() {
			@Override
			public boolean onKeyTap(int keyCode) {
				// A short press on volume down speaks the next item and volume up the previous
				// one, each once.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
						|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					startReading(false, keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
				}
				return false;
			}

			@Override
			public boolean onKeyLongPress(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					startReading(true, true);
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					SpeakClient.getInstance().queryString("SWITCH_ONOFF_SCREEN_FREEZE", null);
				}
				return false;
			}

		});

		// The shared items cannot be clicked while this screen shows them; onDestroy makes them
		// clickable again.
		this.setItemsClickable(false);

		this.focusIndex = this.getIntent().getIntExtra("focusIndex", -1);
		final int focus = this.focusIndex;

		// 题词器直接用第一窗体显示命令列表
		this.enter(new CommonListFragment(this) {

			@Override
			public final String getPromptText() {
				return "题词器界面";
			}

			@Override
			public final void fillListView(List<ListItem> lst) {
				lst.addAll(TeleprompterActivity.items);
			}

			@Override
			public void onRightFling() {
				startReading(true, true);
			}
		});

		//focus
		if (focus != -1) {
			// The start focus is applied a second later, and only if the list is still at its
			// first level.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCurrentLevel == 1) {
						mListView.focusItem(focus);
					}
				}
			}, 1000);
		}

		// 手势 -13：未在朗读时打开题词器设置
		mListView.setTouchActionListener(-13, new TouchActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction gesture) {
				if (!TeleprompterActivity.this.isReading()) {
					pendingReload = true;
					DMEditorSettings.start(TeleprompterActivity.this, true);
				}
			}
		});

		// 手势 -14：未在朗读时在首项与末项之间跳转
		mListView.setTouchActionListener(-14, new TouchActionListener() {

			@Override
			public void onTouchActionPerformed(MotionEvent event,
					TouchAction gesture) {
				if (!TeleprompterActivity.this.isReading()) {
					if (mListView.getSelectedPosition() != 0) {
						mListView.focusItem(0);
					} else {
						mListView.focusItem(items.size() - 1);
					}
				}
			}
		});

	}

	private void initPrefix() {
		InVoiceHelper.reloadPrefix(TeleprompterConfig.inVoicePreference);
		this.prefix = InVoiceHelper.getPrefix();
		this.cnPrefix = InVoiceHelper.getCNPrefix();
		this.enPrefix = InVoiceHelper.getENPrefix();
	}

	@Override
	public void onBackPressed() {
		// While reading, back only stops the speech and leaves the screen open.
		if (this.stopIfReading())
			return;
		int current = mListView.getSelectedPosition();
		// A result is set only when the selection moved off the starting focus, and it carries the
		// item's cmdStrId rather than its row position.
		if (current != -1 && current != focusIndex) {
			ListItem item = mListView.getSelectedItem();
			if (item != null && item instanceof CommandListItem) {
				CommandListItem cmdItem = (CommandListItem) item;
				Intent intent = new Intent();
				intent.putExtra("focusIndex", cmdItem.cmdStrId);
				setResult(RESULT_OK, intent);
			}
		}

		Fusion.syncForceTTS("返回");
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stopIfReading();
		this.setItemsClickable(true);
		this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// Clears the statics, so each launch must go through start() again; a screen that is only
		// recreated keeps them.
		if (!isChangingConfigurations()) {
			items = null;
			config = null;
		}
	}

	@Override
	public final void onResult(int id, int code) {
		// Results from other speeches are ignored; speechId changes with each speakNext and is -1
		// after a stop.
		if (id == speechId) {
			int delay = config.getDelayMillis();
			// The delay applies only to continuous reading: message 1 is posted, and it is removed
			// again by the next speakNext and by stopIfReading.
			if (this.playing && delay > 0) {
				handler.sendEmptyMessageDelayed(1, delay);
			} else {
				this.speakNext(false);
			}
		}
	}

	private final KeyHandler keyHandler = new KeyHandler();

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Back keeps its default handling; every other key is consumed and passed to keyHandler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);

		keyHandler.onKeyDown(keyCode, event);

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return super.onKeyUp(keyCode, event);

		keyHandler.onKeyUp(keyCode);

		return true;
	}

	final boolean stopIfReading() {
		// Returns whether reading was stopped; a false return means nothing was being read.
		if (this.isReading()) {
			this.currentIndex = -1;
			this.speechId = -1;
			this.playing = false;
			handler.removeMessages(1);
			SpeakClient.getInstance().checkConnection();
			SpeakClient.getInstance().stopSpeak();

			return true;
		}

		return false;
	}

	private static void setItemsClickable(boolean clickable) {
		if (items != null)
			for (CommandListItem cmdItem : items) {
				cmdItem.setClickable(clickable);
			}
	}

	private TelephonyManager telephonyManager = null;
	private final PhoneStateListener phoneListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only continuous reading is interrupted.
			if (TeleprompterActivity.this.isReading() && playing) {
				int current = currentIndex;

				// stopIfReading clears currentIndex and playing, so both are restored afterwards;
				// that keeps isReading true during the call, so the later idle state passes the
				// check above.
				TeleprompterActivity.this.stopIfReading();
				playing = true;

				currentIndex = current;

				if (state == TelephonyManager.CALL_STATE_IDLE) {
					// The restart uses the selected row, which speakNext set to the interrupted
					// item, so reading picks up at that item.
					TeleprompterActivity.this.startReading(true, false);
				}
			}
		}
	};

	final boolean isReading() {
		return this.currentIndex != -1;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set when gesture -13 opened the settings; on return the config is rebuilt and the voice
		// prefixes are reloaded.
		if (pendingReload) {
			config = new TeleprompterConfig(false);
			this.initPrefix();
			pendingReload = false;
		}
	}
}
