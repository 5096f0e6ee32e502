/*
 * Opens or creates the SQLite file HandyDiary.db at schema version 1. It holds two tables of
 * identical shape: Diary for live entries and TrashMemory for deleted ones. Each has an
 * autoincrement integer id followed by seven text columns, and DatabaseManager reads those columns
 * by index in this order.
 */
package com.EllaLin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "HandyDiary.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Diary"
                + " ( id integer primary key autoincrement, "
                + "note_date text, " + "note_title text, " + "note_des text, "
                + "note_all_image text, " + "note_time text, " + "tag text, "
                + "music text );");
        db.execSQL("create table TrashMemory"
                + " ( id integer primary key autoincrement, "
                + "note_date text, " + "note_title text, " + "note_des text, "
                + "note_all_image text, " + "note_time text, " + "tag text, "
                + "music text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables with all their rows and rebuilds them empty.
        db.execSQL("drop table Diary");
        db.execSQL("drop table TrashMemory");
        onCreate(db);
    }
}
