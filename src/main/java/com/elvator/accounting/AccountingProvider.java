/*
 * Lets other apps reach the accounting database through three URI paths under the
 * "com.elvator.accounting" authority. Insert on sample_accounting records a serve with a deduct
 * amount. Insert on quick_accounting looks up a serve type by name and records a serve at that
 * type's stored payment. Query on server returns the serve types. Delete, update and getType do
 * nothing, and creating the provider starts an export.
 */
package com.elvator.accounting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.elvator.accounting.bean.ServerTypeItem;

public class AccountingProvider extends ContentProvider {
	/**
	 * Match codes: 1 is server (query only), 2 is sample_accounting and 3 is quick_accounting
	 * (both insert only); any other path gives NO_MATCH.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		uriMatcher.addURI("com.elvator.accounting", 
				"sample_accounting", 2);
		uriMatcher.addURI("com.elvator.accounting", 
				"quick_accounting", 3);
		uriMatcher.addURI("com.elvator.accounting", 
				"server", 1);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (uriMatcher.match(uri)) {
		case 2: {
			// The key must be present: getAsFloat returns a Float, and unboxing null into a float
			// throws.
			float deduct = values.getAsFloat("serve_deduct");
			// Only a positive deduct is stored. For example, 0.0 breaks out of the switch, and the
			// insert returns null.
			if (deduct > 0.0f) {
				AccountingDatabase.addServeWithDeduct(this.getContext(), deduct);
				return uri;
			}
			break;
		}
		case 3: {
			String type_name = values.getAsString("type_name");
			float serve_num = values.getAsFloat("serve_num");
			
			ServerTypeItem item = AccountingDatabase.findServeTypeByName(this.getContext(), type_name);
			// Both checks must pass: the name must match a stored type and the count must be
			// positive. The payment passed on comes from that stored type, not from the caller.
			if (item != null && serve_num > 0.0f) {
				AccountingDatabase.addServe(this.getContext(), item.getId(), serve_num, item.getPayment());
				return uri;
			}
		} break;
		default:
			break;
		} 
		
		// null tells the caller that nothing was inserted, for an unmatched URI or rejected
		// values.
		return null;
	}

	@Override
	public boolean onCreate() {
		AccountExportTask.startExport(this.getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case 1:
			// Any other path, including the two insert paths, falls through to null.
			return AccountingDatabase.queryServeTypes(this.getContext());
		default:
			break;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
