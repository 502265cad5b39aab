/*
 * Opens a SQLite file holding chat messages, message contents and order records. SQLiteOpenHelper
 * calls onCreate only when the file is first created, and four tables are made there.
 * createMessage can add the message1 table on an already open handle.
 */
package com.garmevan.sdk.imp.middle.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{

    //Defining Constants
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "chat.db";
    //CONSTRUCTOR
    public DBHelper(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }

    //creating DB
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i("TAG:", "创建message数据库表！");
        // chat1 has message1's columns plus imgUrl at the end. id INTEGER PRIMARY KEY aliases the
        // rowid, so SQLite assigns ids that are left out.
        String createChatTable = "CREATE TABLE IF NOT EXISTS chat1(id INTEGER PRIMARY KEY,"+
                "uuid TEXT, content_id INTEGER, content TEXT, data BLOB, path TEXT, "+
                "type INTEGER, msg_type INTEGER, sender_id INTEGER, receiver_id INTEGER, create_time INTEGER, "+
                "flag INTEGER, msg_id INTEGER, uploaded INTEGER, imgUrl TEXT" +
                ")"
                ;
        String createMessageTable = "CREATE TABLE IF NOT EXISTS message1(id INTEGER PRIMARY KEY,"+
                "uuid TEXT, content_id INTEGER, content TEXT, data BLOB, path TEXT, "+
                "type INTEGER, msg_type INTEGER, sender_id INTEGER, receiver_id INTEGER, create_time INTEGER, "+
                "flag INTEGER, msg_id INTEGER, uploaded INTEGER"+
                ")";
        String createContentTable = "CREATE TABLE IF NOT EXISTS content1(id INTEGER PRIMARY KEY,"+
                "uuid TEXT, flag INTEGER"+
                ")";
        // Keyed by the text order_id, so a plain insert of the same order id twice fails.
        String createOrderInfoTable = "CREATE TABLE IF NOT EXISTS order_info(order_id TEXT PRIMARY KEY,"+
                " sku TEXT, pay_type TEXT, cp_order_id TEXT"+
                ")";
        sqLiteDatabase.execSQL(createChatTable);
        sqLiteDatabase.execSQL(createMessageTable);
        sqLiteDatabase.execSQL(createContentTable);
        sqLiteDatabase.execSQL(createOrderInfoTable);

    }

    /**
     * IF NOT EXISTS makes this a no-op when message1 already exists, and it never changes that
     * table's columns.
     */
    public void createMessage(SQLiteDatabase db){
        String createMessageTable = "CREATE TABLE IF NOT EXISTS message1(id INTEGER PRIMARY KEY,"+
                "uuid TEXT, content_id INTEGER, content TEXT, data BLOB, path TEXT, "+
                "type INTEGER, msg_type INTEGER, sender_id INTEGER, receiver_id INTEGER, create_time INTEGER, "+
                "flag INTEGER, msg_id INTEGER, uploaded INTEGER" +
                ")";
        db.execSQL(createMessageTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
