/*
 * Offers actions on a piece of extracted text, such as a URL, phone number or email address,
 * chosen by the flags given at construction. loadItems builds the list from those flags, and copy
 * and share entries are always present. onSpecialItemSelected dispatches on the item id to copy,
 * call, text, browse, add a friend or contact, share or send mail. Phone actions prefer the phone
 * app when it is installed and otherwise fall back to standard intents. URL actions go to the
 * saved default browser or to BrowserChoicePage.
 */
package com.elvator.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;

import com.elvator.common.AppUtils;
import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

import java.util.List;
import java.util.regex.Pattern;

final class ShortcutMenuPage extends BrowsePage {
    final ContentDetailEditor editor;
    /**
     * When true, an exit-extraction entry with id -1 heads the list.
     */
    final boolean showDismissItem;
    final boolean isUrl;
    final String text;
    final boolean isPhone;
    final boolean isEmail;

    ShortcutMenuPage(ContentDetailEditor contentDetailEditor, boolean showDismissItem, boolean isUrl, String text, boolean isPhone, boolean isEmail) {
        this.editor = contentDetailEditor;
        this.showDismissItem = showDismissItem;
        this.isUrl = isUrl;
        this.text = text;
        this.isPhone = isPhone;
        this.isEmail = isEmail;
    }

    @Override
    public final String getTitle() {
        return "提取结果操作界面";
    }

    @Override
    public final void onSpecialItemSelected(FileBrowserDialog parentDlg, CommandListItem item) {
        // append starts true and only id 0 clears it, so id 0 replaces the clipboard and id 1
        // appends to it.
        boolean append = true;
        switch (item.cmdStrId) {
            // Leaves extraction mode: dismisses the dialog and opens the command menu.
            case -1:
                parentDlg.dismiss();
                this.editor.openCommandMenu();
                return;
            case 0:
            case 1:
                if (item.cmdStrId != 1) {
                    append = false;
                }
                ContentOps.copyText(this.editor, this.text, append);
                return;
            case 2:
                // When the phone app is installed, its call action receives the number as
                // PhoneNumber. Otherwise ACTION_CALL with a tel: URI is tried, and any exception
                // ends the action silently.
                if (AppUtils.isInstalled(this.editor, "com.elvator.phonepackage")) {
                    Intent intent = new Intent("com.elvator.phonepackage.makephonecall");
                    intent.putExtra("PhoneNumber", this.text);
                    this.editor.startActivity(intent);
                    return;
                }
                try {
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.text));
                    call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.editor.startActivity(call);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
            case 8:
                Uri uri;
                if (Pattern.matches("^http.+$", this.text)) {
                    uri = Uri.parse(this.text);
                } else {
                    uri = Uri.parse("https://" + this.text);
                }
                String defBrowser = this.editor.getDefaultBrowser();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Id 3 uses only the saved default browser and tells the user when it is not
                // installed. Id 8 shows every matching browser for the same intent.
                if (item.cmdStrId == 3) {
                    if (AppUtils.isInstalled(this.editor, defBrowser)) {
                        intent.setPackage(defBrowser);
                        this.editor.startActivity(intent);
                        return;
                    }
                    Fusion.syncTTS("您尚未安装" + this.editor.getDefaultBrowserName());
                    return;
                }
                FileBrowserDialog.show(this.editor, "浏览器选择界面", new BrowserChoicePage(this, intent), this.editor);
                return;
            case 4:
                // Same order as for calls: the phone app's SMS action first, then ACTION_SENDTO
                // with an smsto: URI, with any exception swallowed.
                if (AppUtils.isInstalled(this.editor, "com.elvator.phonepackage")) {
                    intent = new Intent("com.elvator.phonepackage.sendsms");
                    intent.putExtra("PhoneNumber", this.text);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.editor.startActivity(intent);
                    return;
                }
                try {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + this.text));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.editor.startActivity(intent);
                    return;
                } catch (Exception e2) {
                    return;
                }
            case 5:
                // Hands the number to the speech service as an MM_ADD_FRIEND query. loadItems
                // lists this entry only on API level N and above.
                SpeakClient.getInstance().queryString("MM_ADD_FRIEND", this.text);
                return;
            case 6:
                this.editor.shareText(this.text);
                return;
            case 7:
                intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of addresses, here holding one. The chooser lets the
                // user pick the mail app.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.text});
                intent.setType("text/plain");
                this.editor.startActivity(Intent.createChooser(intent, "选择邮件应用"));
                return;
            case 9:
                // Adding a contact needs the phone app at a version code above 4573.
                // ContactNameHandler then receives the typed name.
                if (VersionUtils.getVersionCode(this.editor, "com.elvator.phonepackage") > 4573) {
                    InputDialog.openInput(this.editor, "请输入联系人姓名", null, null, InputType.TYPE_CLASS_TEXT, InputDialog.DefaultValidator, new ContactNameHandler(this));
                    return;
                } else {
                    Fusion.syncTTS("请安装新版示例通讯后再试!");
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        if (this.showDismissItem) {
            items.add(new CommandListItem(-1, this.editor.getString(R.string.exit_extraction)));
        }
        // A text can carry several flags, and each set flag adds its own group of entries, in the
        // order URL, phone, email.
        if (this.isUrl) {
            items.add(new CommandListItem(3, this.editor.getDefaultBrowserName() + "打开", this.text));
            items.add(new CommandListItem(8, "选择浏览器打开", this.text));
        }
        if (this.isPhone) {
            items.add(new CommandListItem(2, "拨打电话", this.text));
            items.add(new CommandListItem(4, "发短信", this.text));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                items.add(new CommandListItem(5, "加微信好友", this.text));
            }
            items.add(new CommandListItem(9, "添加联系人", this.text));
        }
        if (this.isEmail) {
            items.add(new CommandListItem(7, "发送邮件", this.text));
        }
        // Copy and share entries are added whatever the text type.
        items.add(new CommandListItem(0, "替换复制", this.text));
        items.add(new CommandListItem(1, "追加复制", this.text));
        items.add(new CommandListItem(6, "分享", this.text));
    }
}
