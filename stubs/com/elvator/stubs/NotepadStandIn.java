/*
 * Stands in for the notepad app (package com.elvator.notepad) and its notes provider,
 * content://dmnote/note: install() registers the provider and has the app installed at version
 * 4120 (the editor saves to the notepad only above 4119). Notes are kept as TableProvider rows.
 */
package com.elvator.stubs;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public final class NotepadStandIn extends TableProvider
{
	public static final String PACKAGE = "com.elvator.notepad";

	public NotepadStandIn()
	{
		super("note", "title TEXT, content TEXT, category TEXT, cdate INTEGER, mdate INTEGER, del INTEGER DEFAULT 0");
	}

	public static void install(Application app)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionCode = 4120;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		Robolectric.setupContentProvider(NotepadStandIn.class, "dmnote");
	}
}
