/*
 * Takes the contact name typed in the input dialog and sends it, together with the parent page's
 * extracted phone number, to the phone app's add-contact action.
 */
package com.elvator.editor;

import android.content.Intent;

import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

final class ContactNameHandler implements InputDialog.IInputHandler {
    final ShortcutMenuPage parent;

    ContactNameHandler(ShortcutMenuPage parent) {
        this.parent = parent;
    }

    @Override
    public final void onInput(String name) {
        try {
            Intent intent = new Intent("com.elvator.action.addcontact");
            intent.setPackage("com.elvator.phonepackage");
            intent.putExtra("PhoneNumber", this.parent.text);
            intent.putExtra("name", name);
            this.parent.editor.startActivity(intent);
        } catch (Exception e) {
            Fusion.syncTTS("请安装新版示例通讯后再试!");
        }
    }
}
