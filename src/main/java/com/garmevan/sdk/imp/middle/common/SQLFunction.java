package com.garmevan.sdk.imp.middle.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevan.sdk.imp.middle.data.Content;

/**
 * The chat store (chat.db, see DBHelper): the current conversation and the newest message id the
 * device holds.
 */
public class SQLFunction {
    /** The current conversation; null until the login page asks for it. */
    public static Content content;
    /** The highest msg_id stored, as getMaxMsgId last read it. */
    public static long MAX_MSG_ID = 0;

    /** Creates chat.db's tables when the database is new. */
    public static void initTable(Context context) {
        new DBHelper(context).getWritableDatabase().close();
    }

    /** The id of the newest conversation in content1, 0 when there is none. */
    public static long getContentId(Context context) {
        return queryLong(context, "SELECT id FROM content1 ORDER BY id DESC LIMIT 1");
    }

    public static void getMaxMsgId(Context context) {
        MAX_MSG_ID = queryLong(context, "SELECT MAX(msg_id) FROM message1");
    }

    private static long queryLong(Context context, String sql) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            db.close();
        }
    }
}
