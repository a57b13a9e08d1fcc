package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.PromptEffect;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGesture;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ListItems driven by gestures. Swipes turn into codes (see TouchGesture), mapped by the
 * cursor movement mode (TouchGesture.actionOf); a code with a registered listener goes to it,
 * otherwise up and down move the focus to the previous or next row.
 * A row's text is spoken when it is focused or clicked.
 */
public class CommonGestureListView extends ListView
{
	private final SparseArray<TouchActionListener> listeners = new SparseArray<TouchActionListener>();
	private final TouchGesture gesture;
	private ItemAdapter adapter;
	private int focused = -1;

	public CommonGestureListView(Context context)
	{
		this(context, null);
	}

	public CommonGestureListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gesture = new TouchGesture(context.getResources().getDisplayMetrics().density);
	}

	public final void setTouchActionListener(int code, TouchActionListener listener)
	{
		listeners.put(code, listener);
	}

	/**
	 * Runs the listener registered for code; without one, up and down move the focus. Returns
	 * whether anything handled it.
	 */
	public boolean performTouchAction(int code, MotionEvent event)
	{
		TouchActionListener listener = listeners.get(code);
		if (listener != null)
		{
			listener.onTouchActionPerformed(event, new TouchAction(code));
			return true;
		}
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0 || (code != TouchGesture.UP && code != TouchGesture.DOWN))
			return false;
		int next = focused + (code == TouchGesture.DOWN ? 1 : -1);
		focusItem(next < 0 ? count - 1 : next >= count ? 0 : next);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int code = gesture.onTouchEvent(event);
		if (code == 0)
			return super.onTouchEvent(event);
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		performTouchAction(TouchGesture.actionOf(code), event);
		return true;
	}

	public final void prepareItems()
	{
		adapter = new ItemAdapter();
		setAdapter(adapter);
	}

	/** Shows items (the list itself, so later changes show after notifyDataSetChanged); no row is focused. */
	public final void setItems(List<? extends ListItem> items)
	{
		if (adapter == null)
			prepareItems();
		adapter.items = items;
		focused = -1;
		adapter.notifyDataSetChanged();
	}

	public final int getFocusedPosition()
	{
		return focused;
	}

	public final int getSelectedPosition()
	{
		return focused;
	}

	@Override
	public final ListItem getSelectedItem()
	{
		return focused < 0 || adapter == null || focused >= adapter.getCount() ? null : adapter.getItem(focused);
	}

	public final View getFocusedView()
	{
		return focused < 0 ? null : getChildAt(focused - getFirstVisiblePosition());
	}

	/** Focuses the row at position and speaks it. */
	public final void focusItem(int position)
	{
		setFocusedPosition(position, true, true);
	}

	public final void selectItem(int position, boolean speak, boolean effect)
	{
		setFocusedPosition(position, speak, effect);
	}

	/**
	 * Focuses the row at position, scrolled into view; speak says its text, effect plays the
	 * line-switch sound.
	 */
	public final void setFocusedPosition(int position, boolean speak, boolean effect)
	{
		if (adapter == null || position < 0 || position >= adapter.getCount())
			return;
		focused = position;
		setSelection(position);
		adapter.notifyDataSetChanged();
		if (effect)
			SpeakClient.getInstance().playEffect(PromptEffect.LINE_SWITCH);
		if (speak)
			SpeakClient.getInstance().speakSimple(ListItem.speechOf(adapter.getItem(position)));
	}

	public final void scrollToPosition(int position)
	{
		setSelection(position);
	}

	@Override
	public boolean performItemClick(View view, int position, long id)
	{
		if (adapter == null || position < 0 || position >= adapter.getCount())
			return super.performItemClick(view, position, id);
		focused = position;
		ListItem item = adapter.getItem(position);
		SpeakClient.getInstance().speakSimple(ListItem.speechOf(item));
		if (item instanceof CommandListItem && !((CommandListItem) item).isClickable())
			return false;
		return super.performItemClick(view, position, id);
	}

	private final class ItemAdapter extends BaseAdapter
	{
		List<? extends ListItem> items = new ArrayList<ListItem>();

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public ListItem getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			ListItem item = getItem(position);
			String text = ListItem.textOf(item);
			String description = ListItem.descriptionOf(item);
			if (description != null && description.length() > 0)
			{
				boolean inline = item instanceof CommandListItem && ((CommandListItem) item).isSwitchOnOff();
				text = text + (inline ? "    " : "\n") + description;
			}
			view.setText(text);
			view.setContentDescription(ListItem.speechOf(item));
			view.setCompoundDrawablesWithIntrinsicBounds(ListItem.iconOf(item, parent.getContext()), null, null, null);
			view.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
			view.setActivated(position == focused);
			return view;
		}
	}
}
