/*
 * Lists the pieces a split produced. In normal mode, choosing a piece opens a multi-line editor
 * for its text. The confirm key switches to multi-select mode, where the done action replaces the
 * whole text with the selected pieces. The menu key passes the pieces to the teleprompter.
 */
package com.elvator.editor;

import android.text.InputType;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

import java.util.List;

final class SegmentListPage extends BrowsePage
{
	final ContentDetailEditor editor;
	/**
	 * Selects between editing a single piece and multi-select. The row list, the select-all row
	 * and each piece's selectable flag all depend on it.
	 */
	boolean multiMode = false;
	CommandListItem selectAllItem = new SegmentSelectAllItem(this, "全部选中");
	final List items;
	final FileBrowserDialog dialog;
    
	SegmentListPage(final ContentDetailEditor editor, List items, FileBrowserDialog dialog) {
		this.editor = editor;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public final String getTitle() {
		return "拆分编辑界面";
	}

	@Override
	public final void onConfirmKey() {
		// Every toggle clears all selections, so entering or leaving the mode always starts from
		// nothing selected.
		this.multiMode = !this.multiMode;
        this.setAllSelected(false);
        // The select-all row is not in items, so setAllSelected misses it and it has to be reset
        // on its own.
        this.selectAllItem.setMultiSelected(false);
        Fusion.syncTTS(this.multiMode ? "切换为多选模式" : "退出多选模式");
        this.dialog.refresh();
    }
	
	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		if (this.multiMode) {
			boolean isSelected = !item.isMultiSelected();
            item.setMultiSelected(isSelected);
            // The select-all row has id -1, while pieces carry their start offsets.
            if (item.cmdStrId == -1) {
                this.setAllSelected(isSelected);
                SpeakClient.getInstance().speakSimple(isSelected ? "已全部选中" : "已取消全部选中");
            } else {
                SpeakClient.getInstance().speakSimple((isSelected ? "已选中" : "取消选中") + item.cmdStr + "," + item.cmdDes);
                if (isSelected) {
                    boolean allSelected = true;
                    for (int i = 0; i < this.items.size(); i++) {
                        CommandListItem c = (CommandListItem) this.items.get(i);
                        if (!c.isMultiSelected()) {
                            allSelected = false;
                            break;
                        }
                    } 
                    this.selectAllItem.setMultiSelected(allSelected);
                } else {
                    this.selectAllItem.setMultiSelected(false);
                }
            }
            dialog.refresh();
		} else {
			// The edit field opens prefilled with the piece's current text. SegmentEditHandler
			// receives the result along with this item and dialog.
			InputDialog.setBackConfirm(true);
	        InputDialog.openInput(this.editor, "", null, item.cmdStr, InputType.TYPE_CLASS_TEXT, 
	        		new SegmentEditValidator(this), 
	        		new SegmentEditHandler(this, item, dialog));
		}
	}

	private void setAllSelected(boolean isSelected) {
		for (int i = 0; i < this.items.size(); i++) {
            CommandListItem c = (CommandListItem) this.items.get(i);
            c.setMultiSelected(isSelected);
            // Besides setting the selection, this makes pieces selectable only while multiMode is
            // on.
            c.setMultiSelectable(this.multiMode);
        }
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		if (this.multiMode) {
            itemList.add(this.selectAllItem);
        }
        itemList.addAll(this.items);
	}

	@Override
	public final void onActionDone() {
		if (this.multiMode) {
            // Each selected piece is followed by a newline, so "a" and "b" give "a\nb\n", ending
            // with a newline.
            StringBuilder sb = new StringBuilder();
            boolean isSelected = false;

            for (CommandListItem command : (List<CommandListItem>) this.items) {
                if (command.isMultiSelected()) {
                    isSelected = true;
                    sb.append(command.cmdStr).append("\n");
                }
            }
            
            // Without a selection the page stays open and the text is left untouched.
            if (!isSelected) {
                Fusion.syncTTS("您还未选中任何内容");
                return;
            }
            
            if (this.editor.windowed) {
            	this.editor.fullText = sb;
            } else {
            	this.editor.editText.setText(sb);
            }
            
            // In windowed mode, the window is reset to start at 0 and span at most 50000
            // characters of the new text, after fullText has been replaced.
            if (this.editor.windowed) {
            	this.editor.setWindow(0, Math.min(this.editor.fullText.length(), 50000));
            }
            this.editor.modified = true;
            this.editor.selectAt(0);
        }
        
        // Outside multi-select, done just closes the page and leaves the text unchanged.
        this.dialog.dismiss();
	}

	@Override
	public final void onMenuKey() {
		// The menu key hands the pieces to the teleprompter and closes the page.
		this.editor.openTeleprompter(this.items);
		this.dialog.dismiss();
	}
}
