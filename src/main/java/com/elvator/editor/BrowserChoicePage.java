/*
 * Lists the activities that can handle the shortcut page's view intent and lets the user launch
 * one of them or make one the default browser. loadItems queries the package manager with the
 * parent's intent and adds one ContentDetailItem per match, storing the package name in its path.
 * Selecting an item pins the shared intent to that package and starts it. The action gesture
 * instead asks for confirmation and hands the item to DefaultBrowserListener.
 */
package com.elvator.editor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.ConfirmDialog;

import java.util.List;

final class BrowserChoicePage extends BrowsePage {
    final ShortcutMenuPage parent;
    final Intent intent;

    BrowserChoicePage(ShortcutMenuPage parent, Intent intent) {
        this.parent = parent;
        this.intent = intent;
    }

    @Override
    public final String getTitle() {
        return "浏览器选择界面，选中一个浏览器，右滑可设为默认，点击直接使用对应浏览器打开。";
    }

    @Override
    public final void onItemSelected(ListItem resListItem) {
        // path holds the package name stored by loadItems, and setPackage changes the shared
        // intent object itself rather than a copy.
        ContentDetailItem item = (ContentDetailItem) resListItem;
        this.intent.setPackage(item.path);
        this.parent.editor.startActivity(this.intent);
    }

    @Override
    public final void loadItems(List<ListItem> items) {
        PackageManager pm = this.parent.editor.getPackageManager();
        // This value is kept when the reflective lookup below fails.
        int flag = 64;
        // Use MATCH_ALL where the platform defines it.
        try {
            flag = PackageManager.class.getDeclaredField("MATCH_ALL").getInt(null);
        } catch (Throwable th) {
        }
        // There is one item per resolved activity, so a package with several matching activities
        // appears several times with the same package name.
        for (ResolveInfo ri : pm.queryIntentActivities(this.intent, flag)) {
            CharSequence appName = ri.loadLabel(pm);
            Drawable appIcon = ri.loadIcon(pm);
            String pkgName = ri.activityInfo.packageName;
            items.add(new ContentDetailItem(this.parent.editor, appName, appIcon, pkgName));
        }
    }

    @Override
    public final void onItemAction(ListItem resListItem) {
        // A null item means nothing is selected, so the user hears a prompt instead of seeing the
        // dialog.
        if (resListItem == null) {
            Fusion.syncTTS("请选中一个浏览器后再试！");
            return;
        }
        ContentDetailItem item = (ContentDetailItem) resListItem;
        ConfirmDialog.open(this.parent.editor, "是否确定将" + item.text + "设为默认浏览器？确定后，下次可在链接操作界面直接点击浏览，及可使用默认浏览器打开。", new DefaultBrowserListener(this, item));
    }
}
