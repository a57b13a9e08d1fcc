/*
 * Offers five kinds of content to pull out of the editor's text. Picking one scans the whole text
 * with a regular expression and records each hit's text and its start offset. The hits go to a
 * result page, or a prompt is spoken when there are none.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExtractPage extends BrowsePage {
	final ContentDetailEditor editor;

	ExtractPage(final ContentDetailEditor editor) {
		this.editor = editor;
	}

	@Override
	public final String getTitle() {
		return "提取内容界面";
	}

	@Override
	public final void onSpecialItemSelected(FileBrowserDialog dialog, CommandListItem item) {
		String pattern;
		String filter = null;
		// URL and EMAIL each use their own pattern with no filter. Every other id, including any
		// not listed below, shares the combined number pattern, and only the three number ids set
		// a filter.
		if (item.cmdStrId == StringIds.URL) {
			pattern = "((http://|https://|www\\.)([\\w-]+\\.)+[\\w-]+(/[\\w-./?%#&=+_]*)?)";
		} else if (item.cmdStrId == StringIds.EMAIL) {
            pattern = "[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+";
        } else {
            // combined number pattern; the filter below keeps only the requested kind
            pattern = "(([1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])\\d{3}[0-9xX])|([1-9]{1})(\\d{18}|\\d{15})|(((1[3-9][0-9])\\d{8})|((\\(?(\\d{3,4})\\)?[- ]?)?(\\d{3,4})[- ]?(\\d{4,5}))|(\\d{5,6})))";
            if (item.cmdStrId == StringIds.ID_CARD) {
                filter = "[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])\\d{3}[0-9xX]";
            } else if (item.cmdStrId == StringIds.ID_NUMBER) {
                filter = "([1-9]{1})(\\d{18}|\\d{15})";
            } else if (item.cmdStrId == StringIds.PHONE) {
                filter = "((1[3-9][0-9])\\d{8})|((\\(?(\\d{3,4})\\)?[- ]?)?(\\d{3,4})[- ]?(\\d{4,5}))|(\\d{5,6})";
            }
        }

        Pattern p = Pattern.compile(pattern);
        // In windowed mode the editor's full content is held in fullText rather than the edit
        // field, so that is what gets scanned.
        CharSequence inputStr = this.editor.windowed ? this.editor.fullText : this.editor.editText.getText();
        Matcher m = p.matcher(inputStr);
        
        ArrayList<CommandListItem> result = new ArrayList();
        while (m.find()) {
            String value = m.group();
            // The filter must match the whole found value, not just part of it. With the PHONE
            // filter, a six-digit hit such as 123456 passes through its \d{5,6} branch. The
            // ID_NUMBER filter needs 16 or 19 digits, so the same hit is dropped there.
            if (filter != null && !Pattern.matches(filter, value)) {
            	continue;
            }
            
            CommandListItem commandItem = new CommandListItem();
            // cmdStrId is reused to carry the match's start offset in the scanned text, not a
            // string id.
            commandItem.cmdStrId = m.start();
            commandItem.cmdStr = value;
            result.add(commandItem);
        }

        if (result.isEmpty()) {
        	Fusion.syncTTS("提取不到相关内容");
        } else {
            dialog.enterPage(new ExtractResultPage(this, result));
        }
	}

	@Override
	public final void loadItems(List<ListItem> itemList) {
		// Each row's cmdStrId is the string id that onSpecialItemSelected compares against to
		// choose the pattern.
		itemList.add(new CommandListItem(StringIds.PHONE, this.editor.getString(StringIds.PHONE)));
        itemList.add(new CommandListItem(StringIds.URL, this.editor.getString(StringIds.URL)));
        itemList.add(new CommandListItem(StringIds.EMAIL, this.editor.getString(StringIds.EMAIL)));
        itemList.add(new CommandListItem(StringIds.ID_CARD, this.editor.getString(StringIds.ID_CARD)));
        itemList.add(new CommandListItem(StringIds.ID_NUMBER, this.editor.getString(StringIds.ID_NUMBER)));
	}
}
