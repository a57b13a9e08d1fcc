/*
 * Full-screen dialog that shows one BrowsePage at a time in a gesture list. It keeps a stack of
 * visited pages, so going back returns to the previous page and restores its scroll position.
 * onCreate builds and themes the list and wires the gestures, and every gesture or row click is
 * forwarded to the current page. Pages call enterPage to go deeper and refresh to reload. Both
 * steps back a page when the page yields no rows, filling the shared items list that backs the
 * list view.
 */
package com.elvator.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;

public final class FileBrowserDialog extends Dialog implements AdapterView.OnItemClickListener {
	CommonGestureListView listView;
	final List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Stack of visited pages whose bottom is the constructor's page. A page appears at most once,
	 * because enterPage only appends pages not already present.
	 */
	private final List<BrowsePage> history = new ArrayList<BrowsePage>();
	BrowsePage current;

	public FileBrowserDialog(Context context, BrowsePage browsePage) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.current = browsePage;
		this.history.add(browsePage);
	}

	public static void show(Activity activity, String title, BrowsePage browsePage, 
			DialogInterface.OnDismissListener onDismissListener) {
		SpeakClient.getInstance().speakSimple(title);
		Dialog dlg = new FileBrowserDialog(activity, browsePage);
		dlg.setOnDismissListener(onDismissListener);
		dlg.show();
	}

	/**
	 * Reloads the current page in place and needs onCreate to have run. An empty result leaves the
	 * page through onBackPressed, which dismisses the dialog when only the root is left.
	 */
	public final void refresh() {
		items.clear();
		current.loadItems(items);
		if (items.isEmpty()) {
			onBackPressed();
		} else {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Makes the page current and announces its title. A page not on the stack is pushed only after
	 * the top page saves its focused row and that row's top pixel offset. A page already on the
	 * stack, which is the back path, is reloaded and scrolled back to its saved position.
	 */
	public final void enterPage(BrowsePage browsePage) {
		this.current = browsePage;
		SpeakClient.getInstance().speakSimple(browsePage.getTitle());
		boolean newPage = !history.contains(browsePage);
		if (newPage) {
			if (!history.isEmpty()) {
				BrowsePage peek = history.get(history.size() - 1);
				peek.selection = listView.getFocusedPosition();
				View selectedView = listView.getFocusedView();
				if (selectedView != null) {
					peek.scrollOffset = selectedView.getTop();
				}
			}
			history.add(browsePage);
		}
		items.clear();
		current.loadItems(items);
		if (items.isEmpty()) {
			onBackPressed();
		} else {
			listView.setItems(items);
			// A newly pushed page keeps the list's default position. scrollOffset stays -1 if no
			// focused view existed when leaving, and that skips the restore.
			if (!newPage && browsePage.selection >= 0 && browsePage.scrollOffset >= 0) {
				listView.setFocusedPosition(browsePage.selection, false, false);
				listView.setSelectionFromTop(browsePage.selection, browsePage.scrollOffset);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// With only the root left, the dialog closes. Otherwise the top is popped and the new top
		// is re-entered; enterPage finds it in history and restores rather than pushes. If that
		// page is now empty, enterPage calls back here again, so popping continues until a page
		// has rows or the dialog closes.
		if (history.size() <= 1) {
			SpeakClient.getInstance().speakQuiet("返回");
			this.dismiss();
		} else {
			history.remove(history.size() - 1);
			BrowsePage peek = history.get(history.size() - 1);
			SpeakClient.getInstance().speakSimple("返回，" + peek.getTitle());
			enterPage(peek);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.listLayout);

		Context context = getContext();
		listView = (CommonGestureListView) findViewById(ViewIds.listViewId);
		listView.setLongClickable(true);
		// A per-app value of -1 means unset, so the system setting is read instead, defaulting to
		// theme 1. Any other unknown value keeps the list's default look.
		int theme = SpeakClient.getInstance().getIntSetting("ListTouchFormSet", -1);
		if (theme == -1) { // 读取系统设置
			theme = Settings.System.getInt(getContext().getContentResolver(), 
					"ListTouchFormSet", ListTouchFormActivity.LISTTOUCHFORMTHEME_1);
		}
		if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
			listView.setBackgroundResource(ThemeResources.lightBackground);
			listView.setDivider(context.getResources().getDrawable(ThemeResources.lightDivider));
			listView.setDividerHeight(1);
		} else if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			listView.setBackgroundResource(ThemeResources.darkBackground);
			listView.setDivider(context.getResources().getDrawable(ThemeResources.darkDivider));
			listView.setDividerHeight(1);
		}
		listView.setTouchActionListener(TouchGesture.RIGHT, new TouchActionListener() {
			@Override
			public final void onTouchActionPerformed(MotionEvent event, TouchAction action) {
				int selection = listView.getFocusedPosition();
				// A focus of -1 or out of range gives onItemAction a null item. onActionDone runs
				// after every right gesture, even then.
				ListItem item = selection >= 0 && selection < items.size() ? items.get(selection) : null;
				current.onItemAction(item);
				current.onActionDone();
			}
		});
		// The raw action codes -8 and 23 are routed to the page's menu and confirm handlers.
		listView.setTouchActionListener(-8, new TouchActionListener() {
			@Override
			public final void onTouchActionPerformed(MotionEvent event, TouchAction action) {
				current.onMenuKey();
			}
		});
		listView.setTouchActionListener(23, new TouchActionListener() {
			@Override
			public final void onTouchActionPerformed(MotionEvent event, TouchAction action) {
				current.onConfirmKey();
			}
		});
		listView.setTouchActionListener(TouchGesture.LEFT, new TouchActionListener() {
			@Override
			public final void onTouchActionPerformed(MotionEvent event, TouchAction action) {
				onBackPressed();
			}
		});
		// The first page is loaded here without the emptiness check used by refresh and enterPage,
		// so an empty root page shows an empty list.
		current.loadItems(items);
		listView.prepareItems();
		listView.setItems(items);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A CommandListItem row goes to onSpecialItemSelected together with this dialog, so the
		// page can navigate it. Every other row goes to onItemSelected.
		ListItem item = items.get(position);
		if (item instanceof CommandListItem) {
			current.onSpecialItemSelected(this, (CommandListItem) item);
		} else {
			current.onItemSelected(item);
		}
	}
}
