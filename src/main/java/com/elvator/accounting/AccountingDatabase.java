/*
 * Stores a small bookkeeping ledger in one SQLite database: priced service types, clients, and
 * serve records that point to a type and a client and carry a count and a per-unit deduct amount.
 * Static helpers reach the database through one cached helper from getInstance; query helpers
 * return cursors already moved to their first row, which the caller must close. Totals are
 * computed in SQL as the sum of serve_deduct times serve_num, grouped by formatted day, month,
 * year or type. The migrate methods merge another database into this one, and the type and client
 * merges must run before migrateServe because their id remapping rewrites every serve row present
 * at that time. onCreate seeds sample rows and onUpgrade walks older schemas forward to version 5.
 */
package com.elvator.accounting;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.elvator.accounting.bean.ServerTypeItem;

import java.text.MessageFormat;

/**
 * The constructor is private, so instances come only from getInstance and addServeType.
 */
public final class AccountingDatabase extends SQLiteOpenHelper {
    /**
     * Cached helper shared by the static methods; null until getInstance or addServeType first
     * assigns it.
     */
    private static AccountingDatabase instance = null;

    private AccountingDatabase(Context context) {
        // The version 5 given here must match the last case and the setVersion call in onUpgrade;
        // a lower stored version makes the framework run onUpgrade before the database is first
        // used.
        super(context, "accounting_database.db", null, 5);
    }

    /**
     * Returns the row id from insert, which is -1 when the insert fails; the id is autoincremented
     * and so above 0, which makes the new type visible to queryServeTypes.
     */
    public static long addServeType(Context context, String typeName, float payment, String remark) {
        instance = new AccountingDatabase(context);
        ContentValues values = new ContentValues();
        values.put("type_name", typeName);
        values.put("payment", payment);
        values.put("remart", remark);
        return getInstance(context).getWritableDatabase().insert("serve_type", null, values);
    }

    /**
     * Returns the new client's row id, or -1 on failure; names are not checked, so two clients may
     * share a name.
     */
    public static long addClient(Context context, String clientName, String remark) {
        ContentValues values = new ContentValues();
        values.put("client_name", clientName);
        values.put("remart", remark);
        return getInstance(context).getWritableDatabase().insert("client", null, values);
    }

    /**
     * typeId -1 selects all types. The date must have the form the strftime pattern produces, for
     * example "2012年12月27日" for a serve at "2012-12-27 10:00:00", or no row matches. The serve id
     * comes back at index 3 and the type id at index 7. The inner joins leave out serves whose
     * client or type row no longer exists.
     */
    public static Cursor queryServesByTypeAndDate(Context context, int typeId, String date) {
        Cursor cursor;
        if (typeId == -1) {
            cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.serve_time, client.client_name, serve.remart, serve.id, serve.serve_num, serve.serve_deduct, serve_type.type_name, serve_type.id from serve inner join client on serve.client_id = client.id join serve_type on serve_type.id = serve.type_id where strftime('%Y年%m月%d日', serve.serve_time)=? order by serve.serve_time DESC", new String[]{date});
        } else {
            cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.serve_time, client.client_name, serve.remart, serve.id, serve.serve_num, serve.serve_deduct, serve_type.type_name, serve_type.id from serve inner join client on serve.client_id = client.id join serve_type on serve_type.id = serve.type_id where serve.type_id = ? and strftime('%Y年%m月%d日', serve.serve_time)=? order by serve.serve_time DESC", new String[]{String.valueOf(typeId), date});
        }
        // moveToFirst returns false on an empty result, so callers should check getCount before
        // reading columns.
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryClientsByName(Context context, String keyword) {
        String[] columns = new String[]{"id", "client_name", "remart"};
        String selection = "client_name LIKE ?";
        // Wrapping the keyword in % matches it anywhere in the name; an empty keyword matches
        // every client, and any % or _ in the keyword also acts as a LIKE wildcard.
        String[] selectionArgs = new String[]{"%" + keyword + "%"};
        Cursor cursor = getInstance(context).getReadableDatabase().query("client", columns, selection, selectionArgs, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    // Client id 1 is the anonymous client; it is skipped when excludeAnonymous is set.
    public static Cursor queryClients(Context context, boolean excludeAnonymous) {
        String[] columns = new String[]{"id", "client_name", "remart"};
        Cursor cursor;
        if (excludeAnonymous) {
            // id>1 leaves out only the row with id 1.
            cursor = getInstance(context).getReadableDatabase().query("client", columns, "id>1", null, null, null, null);
        } else {
            cursor = getInstance(context).getReadableDatabase().query("client", columns, null, null, null, null, null);
        }
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Creates the helper on the first call and returns the cached one afterwards, so the context
     * passed on later calls is ignored. The database file itself is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    static AccountingDatabase getInstance(Context context) {
        AccountingDatabase database;
        if (instance != null) {
            database = instance;
        } else {
            database = new AccountingDatabase(context);
            instance = database;
        }
        return database;
    }

    /**
     * Uses type 0, the seeded type that queryServeTypes hides. client_id, serve_time, serve_num
     * and record_time take the table defaults, so the row belongs to client 1 at the current local
     * time with a count of 1.
     */
    public static void addServeWithDeduct(Context context, float deduct) {
        ContentValues values = new ContentValues();
        values.put("serve_deduct", Float.valueOf(deduct));
        values.put("type_id", Integer.valueOf(0));
        getInstance(context).getWritableDatabase().insert("serve", null, values);
    }

    // Reassigns the client's serves to the anonymous client before deleting it.
    public static void deleteClient(Context context, int clientId) {
        String[] args = new String[]{String.valueOf(clientId)};
        ContentValues values = new ContentValues();
        values.put("client_id", Integer.valueOf(1));
        // The serves are reassigned before the client row is removed; otherwise the queries that
        // inner-join client would drop them from every list and total.
        getInstance(context).getReadableDatabase().update("serve", values, "client_id=?", args);
        getInstance(context).getReadableDatabase().delete("client", "id=?", args);
    }

    /**
     * Changes only the per-unit amount, so every total that multiplies it by serve_num changes
     * with it.
     */
    public static void updateServeDeduct(Context context, int serveId, float deduct) {
        ContentValues values = new ContentValues();
        values.put("serve_deduct", Float.valueOf(deduct));
        getInstance(context).getWritableDatabase().update("serve", values, "id=" + serveId, null);
    }

    /**
     * Client and times fall back to the column defaults: client 1 and the current local time for
     * both serve_time and record_time.
     */
    public static void addServe(Context context, int typeId, float serveNum, float deduct) {
        ContentValues values = new ContentValues();
        values.put("type_id", Integer.valueOf(typeId));
        values.put("serve_num", Float.valueOf(serveNum));
        values.put("serve_deduct", Float.valueOf(deduct));
        getInstance(context).getWritableDatabase().insert("serve", null, values);
    }

    /**
     * A serve whose client id has no client row is left out of every query that inner-joins
     * client.
     */
    public static void updateServeClient(Context context, int serveId, int clientId) {
        String[] args = new String[]{String.valueOf(serveId)};
        ContentValues values = new ContentValues();
        values.put("client_id", Integer.valueOf(clientId));
        getInstance(context).getReadableDatabase().update("serve", values, "id=?", args);
    }

    /**
     * serveTime should use the "yyyy-MM-dd HH:mm:ss" text form, because the range queries compare
     * it as a string and strftime has to parse it; record_time is still set to the current time.
     */
    public static void addServeRecord(Context context, int typeId, int clientId, String serveTime, float serveNum, String remark, float deduct) {
        ContentValues values = new ContentValues();
        values.put("type_id", Integer.valueOf(typeId));
        values.put("client_id", Integer.valueOf(clientId));
        values.put("serve_time", serveTime);
        values.put("serve_num", Float.valueOf(serveNum));
        values.put("remart", remark);
        values.put("serve_deduct", Float.valueOf(deduct));
        getInstance(context).getWritableDatabase().insert("serve", null, values);
    }

    /**
     * Same as addServeRecord but without a count, so serve_num takes its default of 1.
     */
    public static void addServeRecordWithDeduct(Context context, int typeId, int clientId, String serveTime, String remark, float deduct) {
        ContentValues values = new ContentValues();
        values.put("type_id", Integer.valueOf(typeId));
        values.put("client_id", Integer.valueOf(clientId));
        values.put("serve_time", serveTime);
        values.put("remart", remark);
        values.put("serve_deduct", Float.valueOf(deduct));
        getInstance(context).getWritableDatabase().insert("serve", null, values);
    }

    /**
     * Writing id with the same value keeps the key. Existing serves follow the type's new name in
     * joined queries, but their stored serve_deduct keeps its value when payment changes.
     */
    public static void updateServeType(Context context, int typeId, String typeName, float payment, String remark) {
        String[] args = new String[]{String.valueOf(typeId)};
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(typeId));
        values.put("type_name", typeName);
        values.put("payment", Float.valueOf(payment));
        values.put("remart", remark);
        getInstance(context).getReadableDatabase().update("serve_type", values, "id=?", args);
    }

    /**
     * Serves reference the client by id, so they pick up the new name without being touched.
     */
    public static void updateClient(Context context, int clientId, String clientName, String remark) {
        String[] args = new String[]{String.valueOf(clientId)};
        ContentValues values = new ContentValues();
        values.put("client_name", clientName);
        values.put("remart", remark);
        getInstance(context).getReadableDatabase().update("client", values, "id=?", args);
    }

    /**
     * Seed serves get a per-unit amount of 50 and the default count of 1.
     */
    private static void insertDefaultServe(SQLiteDatabase db, int typeId, int clientId, String serveTime, String remark) {
        ContentValues values = new ContentValues();
        values.put("type_id", Integer.valueOf(typeId));
        values.put("client_id", Integer.valueOf(clientId));
        values.put("serve_time", serveTime);
        values.put("serve_deduct", Float.valueOf(50.0F));
        values.put("remart", remark);
        db.insert("serve", null, values);
    }

    /**
     * The id is given explicitly, which is how the seeded type gets id 0 instead of an
     * autoincremented one.
     */
    private static void insertDefaultServeType(SQLiteDatabase db, int id, String typeName, float payment, String remark) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(id));
        values.put("type_name", typeName);
        values.put("payment", Float.valueOf(payment));
        values.put("remart", remark);
        db.insert("serve_type", null, values);
    }

    /**
     * Ids are autoincremented, so the first client inserted into a new database becomes id 1.
     */
    private static void insertDefaultClient(SQLiteDatabase db, String clientName, String remark) {
        ContentValues values = new ContentValues();
        values.put("client_name", clientName);
        values.put("remart", remark);
        db.insert("client", null, values);
    }

    public static Cursor queryServeTypes(Context context) {
        String[] columns = new String[]{"id", "type_name", "payment", "remart"};
        // id > 0 hides the type with id 0, which addServeWithDeduct uses.
        Cursor cursor = getInstance(context).getReadableDatabase().query("serve_type", columns, "id > 0", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryServeClientRecords(Context context, int typeId, int clientId) {
        // Ordering by the text serve_time gives newest first because the yyyy-MM-dd HH:mm:ss form
        // sorts in time order.
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.serve_time, client.client_name, serve.remart from serve inner join client on serve.client_id = client.id where serve.type_id=? and serve.client_id=? order by serve.serve_time desc", new String[]{String.valueOf(typeId), String.valueOf(clientId)});
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns per day the day label, the summed count and the summed amount; a serve with deduct
     * 50 and count 2 adds 100. The bounds compare as text, so an end of "2012-12-27" excludes
     * "2012-12-27 10:00:00", while "2012-12-27 23:59:59" includes that whole day. typeId -1
     * selects all types.
     */
    public static Cursor queryServeStatsByDay(Context context, int typeId, String startTime, String endTime) {
        Cursor cursor;
        if (typeId == -1) {
            cursor = getInstance(context).getReadableDatabase().rawQuery("select strftime('%Y年%m月%d日', serve.serve_time) as a, sum(serve.serve_num), sum(serve.serve_deduct * serve.serve_num) from serve where serve.serve_time>=? and serve.serve_time <=? group by a order by serve.serve_time desc", new String[]{startTime, endTime});
        } else {
            cursor = getInstance(context).getReadableDatabase().rawQuery("select strftime('%Y年%m月%d日', serve.serve_time) as a, sum(serve.serve_num), sum(serve.serve_deduct * serve.serve_num) from serve where serve.type_id = ? and serve.serve_time>=? and serve.serve_time <=? group by a order by serve.serve_time desc", new String[]{String.valueOf(typeId), startTime, endTime});
        }
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Unlike the day totals, this joins serve_type, so serves whose type row is gone are left out;
     * there is one row per type with its id, count, amount and name.
     */
    public static Cursor queryServeStatsByType(Context context, String startTime, String endTime) {
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.type_id, sum(serve.serve_num), sum(serve.serve_deduct * serve.serve_num), serve_type.type_name from serve inner join serve_type on serve_type.id = serve.type_id where serve.serve_time >= ? and serve.serve_time <= ? group by serve.type_id", new String[]{startTime, endTime});
        cursor.moveToFirst();
        return cursor;
    }

    // Matches the name against type names stripped of everything but letters, digits and CJK characters.
    public static ServerTypeItem findServeTypeByName(Context context, String name) {
        ServerTypeItem item = null;
        if (!TextUtils.isEmpty(name)) {
            String[] columns = new String[]{"id", "type_name", "payment", "remart"};
            Cursor cursor = getInstance(context).getReadableDatabase().query("serve_type", columns, "id > 0", null, null, null, null);
            if (cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext visits every row, the
                // first one included.
                while (cursor.moveToNext()) {
                    String typeName = cursor.getString(1);
                    // Only the stored name is stripped, not the argument: a stored "A-1 x" becomes
                    // "A1x", which matches the name "A1x" but not "A-1 x".
                    if (name.equals(typeName.replaceAll("[^a-zA-Z0-9一-龥]", ""))) {
                        item = new ServerTypeItem(cursor.getInt(0), typeName, cursor.getFloat(2), cursor.getString(3));
                        break;
                    }
                }
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Deletes the type's serves first and then the type, so no serve is left pointing at the
     * removed id; those serves drop out of every total.
     */
    public static void deleteServeType(Context context, int typeId) {
        String[] args = new String[]{String.valueOf(typeId)};
        getInstance(context).getReadableDatabase().delete("serve", "type_id=?", args);
        getInstance(context).getReadableDatabase().delete("serve_type", "id=?", args);
    }

    /**
     * Count, client and times fall back to their defaults: 1, client 1 and the current time.
     */
    public static void addServeByType(Context context, int typeId, float deduct) {
        ContentValues values = new ContentValues();
        values.put("type_id", Integer.valueOf(typeId));
        values.put("serve_deduct", Float.valueOf(deduct));
        getInstance(context).getWritableDatabase().insert("serve", null, values);
    }

    public static void updateServeTime(Context context, int serveId, String serveTime) {
        String[] args = new String[]{String.valueOf(serveId)};
        ContentValues values = new ContentValues();
        values.put("serve_time", serveTime);
        getInstance(context).getReadableDatabase().update("serve", values, "id=?", args);
    }

    /**
     * count(*) returns a single row, which holds 0 when the table is empty.
     */
    public static int countServes(Context context) {
        int count = 0;
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select count(*) from serve", null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * month must match the strftime pattern, for example "2012年12月" for December 2012; the rows
     * give each type's id, count, amount and name.
     */
    public static Cursor queryServeStatsByMonth(Context context, String month) {
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.type_id, sum(serve.serve_num), sum(serve.serve_deduct * serve.serve_num), serve_type.type_name from serve inner join serve_type on serve_type.id = serve.type_id where strftime('%Y年%m月', serve.serve_time)=? group by serve.type_id order by serve.serve_time desc", new String[]{month});
        cursor.moveToFirst();
        return cursor;
    }

    public static void deleteServe(Context context, int serveId) {
        String[] args = new String[]{String.valueOf(serveId)};
        getInstance(context).getReadableDatabase().delete("serve", "id=?", args);
    }

    /**
     * Totals multiply by this count, so 0 keeps the serve listed but removes it from every amount
     * sum.
     */
    public static void updateServeNum(Context context, int serveId, float serveNum) {
        String[] args = new String[]{String.valueOf(serveId)};
        ContentValues values = new ContentValues();
        values.put("serve_num", Float.valueOf(serveNum));
        getInstance(context).getReadableDatabase().update("serve", values, "id=?", args);
    }

    public static void updateServeRemark(Context context, int serveId, String remark) {
        String[] args = new String[]{String.valueOf(serveId)};
        ContentValues values = new ContentValues();
        values.put("remart", remark);
        getInstance(context).getReadableDatabase().update("serve", values, "id=?", args);
    }

    public static void deleteServesBetween(Context context, String startTime, String endTime) {
        // Both bounds are inclusive and compared as text, with the same rules as
        // queryServeStatsByDay.
        getInstance(context).getReadableDatabase().delete("serve", "serve_time>=? and serve_time<=?", new String[]{startTime, endTime});
    }

    public static Cursor queryMonthlyDeduct(Context context) {
        // One row per month label with that month's amount total; the query sets no order.
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select strftime('%Y年%m月', serve.serve_time) as a, sum(serve.serve_deduct * serve.serve_num) from serve group by a", null);
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryServeById(Context context, int serveId) {
        // Returns the same leading columns as queryServesByTypeAndDate for one serve; the cursor
        // is empty if the id or its client row is missing.
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select serve.serve_time, client.client_name, serve.remart, serve.id from serve inner join client on serve.client_id = client.id where serve.id = ?", new String[]{String.valueOf(serveId)});
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryYearlyDeduct(Context context) {
        // Like queryMonthlyDeduct, but grouped per year label.
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select strftime('%Y年', serve.serve_time) as a, sum(serve.serve_deduct * serve.serve_num) from serve group by a", null);
        cursor.moveToFirst();
        return cursor;
    }

    public static Cursor queryServeTypeStatsByClient(Context context, int clientId) {
        // Gives, for one client, each type's name, summed count and type id.
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("select serve_type.type_name, sum(serve.serve_num), serve.type_id from serve inner join serve_type on serve.type_id = serve_type.id where serve.client_id=? group by type_id order by serve.serve_time desc", new String[]{String.valueOf(clientId)});
        cursor.moveToFirst();
        return cursor;
    }

    public static boolean isServeTypeEmpty(Context context) {
        // Counts only types with id above 0, so a database holding just type 0 reports empty.
        Cursor cursor = queryServeTypes(context);
        int count = cursor.getCount();
        cursor.close();
        return count == 0;
    }

    public static boolean isClientEmpty(Context context) {
        // Leaves out client 1, so a database holding only that client reports empty.
        Cursor cursor = queryClients(context, true);
        int count = cursor.getCount();
        cursor.close();
        return count == 0;
    }

    // Copies the source serve types into this database, merging types with the same name
    // and pointing serves at the merged ids.
    public final void migrateServeType(SQLiteDatabase sourceDb) {
        SQLiteDatabase db = getWritableDatabase();
        // Drops any copy table left by an earlier run that stopped before the rename.
        db.execSQL("drop table if exists serve_type_c");
        db.execSQL("CREATE TABLE " + "serve_type_c" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type_name TEXT, payment REAL, remart TEXT)");
        // Source types keep their ids in the copy, so serves later merged in by migrateServe still
        // point at the right types.
        Cursor cursor = sourceDb.rawQuery("select id,type_name,payment,remart from serve_type", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String typeName = cursor.getString(1);
            float payment = cursor.getFloat(2);
            String remark = cursor.getString(3);
            ContentValues values = new ContentValues();
            values.put("id", Integer.valueOf(id));
            values.put("type_name", typeName);
            values.put("payment", Float.valueOf(payment));
            values.put("remart", remark);
            db.insert("serve_type_c", null, values);
        }
        cursor.close();
        Cursor localTypes = db.rawQuery("select id,type_name,payment,remart from serve_type", null);
        while (localTypes.moveToNext()) {
            int id = localTypes.getInt(0);
            String typeName = localTypes.getString(1);
            float payment = localTypes.getFloat(2);
            String remark = localTypes.getString(3);
            // A local type whose name matches a copied type reuses that id; otherwise it gets a
            // fresh AUTOINCREMENT id above every copied one. For example, local type 3 named like
            // source type 5 moves its serves from 3 to -5 and later to 5.
            Cursor existing = db.query("serve_type_c", new String[]{"id"}, "type_name=?", new String[]{typeName}, null, null, null);
            int newId;
            if (existing.moveToFirst()) {
                newId = existing.getInt(0);
            } else {
                ContentValues values = new ContentValues();
                values.put("type_name", typeName);
                values.put("payment", Float.valueOf(payment));
                values.put("remart", remark);
                newId = (int) db.insert("serve_type_c", null, values);
            }
            existing.close();
            if (id != newId) {
                ContentValues values = new ContentValues();
                // Negated while the loop runs, so a later local id equal to newId does not move
                // these serves again; the sign is restored after the loop.
                values.put("type_id", Integer.valueOf(-newId));
                // The where clause covers every serve row, so serves from the source database must
                // not be in the table yet.
                db.update("serve", values, "type_id=" + id, null);
            }
        }
        localTypes.close();
        // Any negative type_id is treated as a pending remap, so serves must not hold negative
        // type ids before this method runs.
        db.execSQL("update serve set type_id = -type_id where type_id < 0");
        // After the swap, serve_type holds the source types plus any local types whose names were
        // not found.
        db.execSQL("drop table serve_type");
        db.execSQL("alter table serve_type_c rename to serve_type");
    }

    // Copies the source clients into this database, merging clients with the same name
    // and pointing serves at the merged ids.
    public final void migrateClient(SQLiteDatabase sourceDb) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("drop table if exists client_c");
        db.execSQL("CREATE TABLE " + "client_c" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, client_name TEXT, remart TEXT)");
        // Source clients keep their ids in the copy so merged serves stay valid.
        Cursor cursor = sourceDb.rawQuery("select id,client_name, remart from client", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String clientName = cursor.getString(1);
            String remark = cursor.getString(2);
            ContentValues values = new ContentValues();
            values.put("id", Integer.valueOf(id));
            values.put("client_name", clientName);
            values.put("remart", remark);
            db.insert("client_c", null, values);
        }
        cursor.close();
        Cursor localClients = db.rawQuery("select id,client_name, remart from client", null);
        while (localClients.moveToNext()) {
            int id = localClients.getInt(0);
            String clientName = localClients.getString(1);
            String remark = localClients.getString(2);
            // Works like the type merge, with the exact client_name as the key; when a name
            // appears twice, the first row returned supplies the id.
            Cursor existing = db.query("client_c", new String[]{"id"}, "client_name=?", new String[]{clientName}, null, null, null);
            int newId;
            if (existing.moveToFirst()) {
                newId = existing.getInt(0);
            } else {
                ContentValues values = new ContentValues();
                values.put("client_name", clientName);
                values.put("remart", remark);
                newId = (int) db.insert("client_c", null, values);
            }
            existing.close();
            if (id != newId) {
                ContentValues values = new ContentValues();
                values.put("client_id", Integer.valueOf(-newId));
                db.update("serve", values, "client_id=" + id, null);
            }
        }
        localClients.close();
        // Any negative client_id is treated as a pending remap, so serves must not hold negative
        // client ids before this runs.
        db.execSQL("update serve set client_id = -client_id where client_id < 0");
        db.execSQL("drop table client");
        db.execSQL("alter table client_c rename to client");
    }

    // Merges the source serves into this database, updating rows with the same serve and record time.
    public final void migrateServe(SQLiteDatabase sourceDb) {
        SQLiteDatabase db = getWritableDatabase();
        // Source type and client ids are written unchanged, which only lines up once
        // migrateServeType and migrateClient have copied the source ids.
        Cursor cursor = sourceDb.rawQuery("select type_id, client_id, serve_time, serve_num, serve_deduct, remart, record_time from serve", null);
        while (cursor.moveToNext()) {
            int typeId = cursor.getInt(0);
            int clientId = cursor.getInt(1);
            String serveTime = cursor.getString(2);
            float serveNum = cursor.getFloat(3);
            float deduct = cursor.getFloat(4);
            String remark = cursor.getString(5);
            String recordTime = cursor.getString(6);
            ContentValues values = new ContentValues();
            values.put("type_id", Integer.valueOf(typeId));
            values.put("client_id", Integer.valueOf(clientId));
            values.put("serve_time", serveTime);
            values.put("serve_num", Float.valueOf(serveNum));
            values.put("serve_deduct", Float.valueOf(deduct));
            values.put("remart", remark);
            values.put("record_time", recordTime);
            // A local row with the same serve_time and record_time is overwritten with the source
            // values, and any other source row is inserted with a new id; the version-5 upgrade
            // gives older rows distinct record_time values so these pairs tell rows apart.
            if (db.update("serve", values, "serve_time=? and record_time=?", new String[]{serveTime, recordTime}) == 0)
                db.insert("serve", null, values);
        }
        cursor.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE serve_type (id INTEGER PRIMARY KEY AUTOINCREMENT, type_name TEXT, payment REAL, remart TEXT)");
        db.execSQL("CREATE TABLE client (id INTEGER PRIMARY KEY AUTOINCREMENT, client_name TEXT, remart TEXT)");
        // Omitted columns fall back to type 0, client 1, a count of 1 and the current local time;
        // serve_deduct has no default and stays null unless given.
        db.execSQL("CREATE TABLE serve (id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER DEFAULT 0, client_id INTEGER DEFAULT 1, serve_time TIMESTAMP DEFAULT (datetime('now', 'localtime')), serve_num  FLOAT DEFAULT 1, serve_deduct  FLOAT, remart TEXT, record_time TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
        // Type 0 is the hidden type with payment 1 and no remark.
        insertDefaultServeType(db, 0, "简易记账", 1.0F, null);
        insertDefaultServeType(db, 1, "点穴推拿", 50.0F, "点穴推拿");
        insertDefaultServeType(db, 2, "经穴养颜", 50.0F, "经穴养颜");
        insertDefaultServeType(db, 3, "全息刮痧", 50.0F, "全息刮痧");
        insertDefaultServeType(db, 4, "传统拔罐", 50.0F, "传统拔罐");
        // Inserted first, so the anonymous client gets id 1.
        insertDefaultClient(db, "匿名客户", "匿名客户");
        insertDefaultClient(db, "李小龙", "会武功的那个");
        insertDefaultClient(db, "姚明", "个子很高");
        // The sample serves use types 1 to 3 and clients 1 to 3.
        insertDefaultServe(db, 1, 1, "2012-12-27 10:00:00", "无");
        insertDefaultServe(db, 2, 2, "2012-12-26 10:00:00", "无");
        insertDefaultServe(db, 3, 3, "2012-12-25 10:00:00", "无");
        insertDefaultServe(db, 2, 1, "2012-12-24 10:00:00", "无");
        insertDefaultServe(db, 3, 2, "2012-12-20 12:00:00", "无");
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // From API 28 on, turns write-ahead logging off, so the database uses a rollback journal
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    // Each step falls through to the next so that all later upgrades are applied.
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Starting at oldVersion + 1 runs only the missing steps: from version 2, cases 3, 4
            // and 5 run in turn through the fall-through.
            switch (oldVersion + 1) {
                case 2:
                    // Adds a phone column with a default value to clients.
                    db.execSQL("ALTER TABLE client ADD client_tel TEXT DEFAULT '123456';");
                case 3:
                    db.execSQL("ALTER TABLE serve ADD serve_num  FLOAT DEFAULT 1 ");
                case 4:
                    // Seeds type 0 before the amounts are filled in, so serves of type 0 also
                    // receive its payment of 1.
                    insertDefaultServeType(db, 0, "简易记账", 1.0F, null);
                    db.execSQL(MessageFormat.format("alter table {0} add {1} FLOAT", "serve", "serve_deduct"));
                    // Copies each type's payment into its serves as the per-unit amount; a serve
                    // of a type priced 50 gets 50, and one whose type row is gone gets null.
                    db.execSQL("update serve set serve_deduct=(select payment from serve_type where id=serve.type_id)");
                case 5:
                    // Builds the final layout in serve_c and adds record_time to the old table so
                    // the copy below can name that column; the tables are then swapped.
                    db.execSQL("CREATE TABLE " + "serve_c" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER DEFAULT 0, client_id INTEGER DEFAULT 1, serve_time TIMESTAMP DEFAULT (datetime('now', 'localtime')), serve_num  FLOAT DEFAULT 1, serve_deduct  FLOAT, remart TEXT, record_time TIMESTAMP DEFAULT (datetime('now', 'localtime')))");
                    db.execSQL(MessageFormat.format("alter table {0} add {1} TIMESTAMP", "serve", "record_time"));
                    db.execSQL("insert into serve_c select id, type_id, client_id, serve_time, serve_num, serve_deduct, remart, record_time from serve");
                    db.execSQL("drop table serve");
                    db.execSQL("alter table serve_c rename to serve");
                    // Gives each row a distinct record_time from its id: id 7 becomes 1972-01-01
                    // 00:00:07, which lets migrateServe match rows by serve_time and record_time.
                    db.execSQL("update serve set record_time = datetime('1972-01-01 00:00:00',replace('+%d second','%d',id))");
                    break;
                default:
                    break;
            }
            // Records version 5 whichever steps ran.
            db.setVersion(5);
        }
    }
}
