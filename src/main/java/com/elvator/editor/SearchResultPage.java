/*
 * Shows search hits in one of two modes. In plain mode, choosing a hit moves the editor's
 * selection to its offset and closes the dialog. In replace mode, rows toggle selection, with a
 * select-all row kept in step. The done action then asks to confirm replacing the selected
 * offsets.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.support.Fusion;
import com.elvator.support.app.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

final class SearchResultPage extends BrowsePage {
	final ContentDetailEditor editor;
	final boolean replaceMode;
	final List items;
	final String findText;
	final String replaceText;
	/**
	 * cmdStrId is -1 for this row, which is how onSpecialItemSelected tells it from hits, whose
	 * ids are text offsets.
	 */
	CommandListItem selectAllItem;
	final FileBrowserDialog dialog;
	
	SearchResultPage(final ContentDetailEditor editor, boolean replaceMode, List items, String findText, String replaceText, FileBrowserDialog dialog) {
		this.selectAllItem = new SearchSelectAllItem(this, "全部选中");
		this.editor = editor;
		this.replaceMode = replaceMode;
		this.items = items;
		this.findText = findText;
		this.replaceText = replaceText;
		this.dialog = dialog;
	}

	@Override
	public final String getTitle() {
		if (this.replaceMode) {
			return "查找结果界面，选中要替换的内容，右滑替换";
		} else {
			return "查找结果界面";
		}
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		if (this.replaceMode) {
			boolean isSelected=!item.isMultiSelected();
			item.setMultiSelected(isSelected);
			// Toggling select-all applies the new state to every hit. The row's own state was
			// already flipped just above.
			if (item.cmdStrId == -1) {
				for (int i = 0; i < items.size(); i++) {
					((CommandListItem) items.get(i)).setMultiSelected(isSelected);
				}
				
                SpeakClient.getInstance().speakSimple(isSelected ? "已全部选中" : "已取消全部选中");
            } else {
            	SpeakClient.getInstance().speakSimple((isSelected?"已选中":"取消选中") + item.cmdStr + "," + item.cmdDes);
                
                // Selecting a hit ticks select-all only if no hit is left unselected. Deselecting
                // any hit always clears it.
                if (isSelected) {
                	boolean allSelected = true;
                	for (int i = 0; i < items.size(); i++) {
                        CommandListItem c = (CommandListItem) items.get(i);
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
			// cmdStrId of a hit is its offset in the text, so selectAt jumps straight there.
			this.editor.selectAt(item.cmdStrId);
			Fusion.syncTTS("已跳转");
            dialog.dismiss();
		}
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		if (this.replaceMode) {
			// The select-all row goes first and is not part of items, so the loops over items
			// never see it.
			itemList.add(this.selectAllItem);
		}
		
		itemList.addAll(items);
	}

	@Override
	public final void onActionDone() {
		// Gathers the offsets of selected hits in list order. With none selected, nothing is
		// opened and nothing is spoken.
		if (this.replaceMode) {
			ArrayList selectedIds = new ArrayList();
			for (int i = 0; i < this.items.size(); i++) {
				CommandListItem item = (CommandListItem)this.items.get(i);
				if (item.isMultiSelected()) {
					selectedIds.add(item.cmdStrId);
				}
			}
			if (!selectedIds.isEmpty()) {
				ConfirmDialog.open(this.editor, 
						"确定要替换" + selectedIds.size() + "处关键字吗?", 
						new ReplaceConfirmListener(this, selectedIds));
			}
		}
	}
}
