/*
 * Reads and writes the customer-service chat in chat.db. Every call opens a fresh DBHelper
 * database and closes it before returning. Conversations are keyed by server id and the signed-in
 * player's uuid. ChatView sets the static content from getContentId, and getMaxMsgId must come
 * after that, because it reads content's id into the shared MAX_MSG_ID. saveMessage drops messages
 * whose msg_id is already stored, so repeated polls that return the same messages store and report
 * each one only once. Missing values read as 0 throughout: no row, a NULL MAX, an absent JSON
 * field.
 */
package com.garmevan.sdk.imp.middle.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.data.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat store (chat.db, see DBHelper): the player's conversations in content1 (flag 0 open,
 * 1 ended by the service) and their messages in message1, kept in the server's message form
 * (msgId, contentId, content, type, msgType, createTime).
 */
public class SQLFunction {
    /** The current conversation; null until the login page or the chat asks for it. */
    public static Content content;
    /** The highest msg_id stored for the current conversation, as getMaxMsgId last read it. */
    public static long MAX_MSG_ID = 0;

    /** Creates chat.db's tables when the database is new. */
    public static void initTable(Context context) {
        // Opening a writable database makes DBHelper create the schema if needed; the handle is
        // closed at once because only that side effect is wanted.
        new DBHelper(context).getWritableDatabase().close();
    }

    /** The id of the signed-in player's newest open conversation in content1, 0 when there is none. */
    public static long getContentId(Context context) {
        // When a player has several open rows, the highest id wins; for example, open ids 7 and 9
        // give 9.
        return queryLong(context, "SELECT id FROM content1 WHERE uuid = ? AND flag = 0 ORDER BY id DESC LIMIT 1", uuid());
    }

    public static void getMaxMsgId(Context context) {
        // content must be set first; a conversation with no stored messages gives 0, so the next
        // query asks the server for everything after 0.
        MAX_MSG_ID = queryLong(context, "SELECT MAX(msg_id) FROM message1 WHERE content_id = ?", String.valueOf(content.getId()));
    }

    /** Keeps a conversation the server opened as the signed-in player's open one. */
    public static void saveContent(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("uuid", uuid());
        values.put("flag", 0);
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // With CONFLICT_REPLACE, an id already stored is overwritten with flag 0, which makes it
        // this player's open conversation again.
        db.insertWithOnConflict("content1", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** Marks a conversation as ended. */
    public static void closeContent(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("flag", 1);
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // An id with no row changes nothing.
        db.update("content1", values, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /** Stores a message from the server unless one with its msgId is stored; true when it was new. */
    public static boolean saveMessage(Context context, JSONObject message) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        try {
            // optLong gives 0 when msgId is missing.
            String msgId = String.valueOf(message.optLong("msgId"));
            // The check looks at msg_id alone, across every conversation and player.
            if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM message1 WHERE msg_id = ?", new String[]{msgId}) > 0) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("uuid", uuid());
            values.put("content_id", message.optLong("contentId"));
            values.put("content", message.optString("content"));
            values.put("type", message.optInt("type"));
            values.put("msg_type", message.optInt("msgType"));
            values.put("create_time", message.optLong("createTime"));
            values.put("msg_id", message.optLong("msgId"));
            // insert returns -1 when it fails, and that is reported as false, the same as a
            // duplicate.
            return db.insert("message1", null, values) != -1;
        } finally {
            // Runs on both return paths, the duplicate and the insert.
            db.close();
        }
    }

    /** The stored messages of a conversation, oldest first. */
    public static List<JSONObject> getMessages(Context context, long contentId) {
        List<JSONObject> messages = new ArrayList<>();
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT msg_id, content, type, msg_type, create_time FROM message1 WHERE content_id = ? ORDER BY msg_id",
                new String[]{String.valueOf(contentId)})) {
            while (c.moveToNext()) {
                // Rebuilds the server's message form, so stored messages and freshly fetched ones
                // go through the same display code.
                messages.add(new JSONObject().put("msgId", c.getLong(0)).put("contentId", contentId).put("content", c.getString(1))
                        .put("type", c.getInt(2)).put("msgType", c.getInt(3)).put("createTime", c.getLong(4)));
            }
        } catch (JSONException e) {
            // A JSONException stops the reading, but the messages built so far are still returned.
            e.printStackTrace();
        } finally {
            db.close();
        }
        return messages;
    }

    private static String uuid() {
        return String.valueOf(YoFiSdkImp.instance().getUuid());
    }

    private static long queryLong(Context context, String sql, String arg) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
            // Gives 0 both when there is no row and when the single column is NULL, which is what
            // MAX returns over no rows.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            db.close();
        }
    }
}
