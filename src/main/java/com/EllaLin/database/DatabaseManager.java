/*
 * Stores diary entries in SQLite through DatabaseHelper and moves them between the Diary and
 * TrashMemory tables. Every public method except insertRow opens the database, works inside a try
 * block and closes it in finally, so no connection outlives a call. Readers map columns by
 * position, from 0 for id to 7 for music, which matches the column order in DatabaseHelper. Most
 * failures are caught and printed, so callers get an empty or partial list, a default bean, id 0
 * or false instead of an exception.
 */
package com.EllaLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.bean.AllNotebean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private Context context;
    /**
     * Replaced by openDatabase at the start of each call and closed at its end. It is only usable
     * between those two steps.
     */
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public DatabaseManager(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    /**
     * If getWritableDatabase throws, the error is only printed and database keeps its previous
     * value. The caller's next statement then fails inside its own try block.
     */
    private void openDatabase() {
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no database was ever opened, the NullPointerException from close is caught here.
     */
    private void closeDatabase() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one Diary row from the seven text values, with the id assigned by autoincrement. The
     * confirmation toast is shown from the calling thread, which therefore needs a Looper, as the
     * UI thread has.
     */
    public void save_note(String note_date, String note_title,
                          String note_des, String image, String note_time, String tag,
                          String music) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put("note_date", note_date);
            values.put("note_title", note_title);
            values.put("note_des", note_des);
            values.put("note_all_image", image);
            values.put("note_time", note_time);
            values.put("tag", tag);
            values.put("music", music);
            database.insert("Diary", null, values);
            Toast.makeText(context,
                    context.getResources().getString(R.string.note_saved),
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Overwrites all seven text columns of the row whose id equals note_id. An id with no row
     * updates nothing, and the updated toast is still shown.
     */
    public void updateNote(int note_id, String note_date, String note_title,
                           String note_des, String image, String note_time, String tag,
                           String music) {
        openDatabase();
        Log.e("des value", note_des);
        try {
            ContentValues values = new ContentValues();
            values.put("note_date", note_date);
            values.put("note_title", note_title);
            values.put("note_des", note_des);
            values.put("note_all_image", image);
            values.put("note_time", note_time);
            values.put("tag", tag);
            values.put("music", music);
            database.update("Diary", values, "id=" + note_id, null);
            Toast.makeText(context,
                    context.getResources().getString(R.string.note_updated),
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Reads every Diary row into beans. On an empty table moveToFirst returns false, getCount is
     * 0, and the loop runs zero times, giving an empty list. Otherwise the loop advances the
     * cursor itself once per row.
     */
    public List<AllNotebean> getAllData() {
        openDatabase();
        List<AllNotebean> lstBean = new ArrayList<AllNotebean>();
        try {
            Cursor cursor = database.rawQuery("select * from Diary", null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AllNotebean allNotebean = new AllNotebean();
                allNotebean.setId(cursor.getInt(0));
                allNotebean.setDate(cursor.getString(1));
                allNotebean.setTitle(cursor.getString(2));
                allNotebean.setDescription(cursor.getString(3));
                allNotebean.setImage_path(cursor.getString(4));
                allNotebean.setTime(cursor.getString(5));
                allNotebean.setTag(cursor.getString(6));
                allNotebean.setMusic(cursor.getString(7));
                lstBean.add(allNotebean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return lstBean;
    }

    /**
     * Soft delete: copies the row into TrashMemory through insertRow, then removes it from Diary.
     * The trash copy gets its own new id. If no row has this id, reading from the empty cursor
     * throws, the catch prints it, and the Diary delete is skipped.
     */
    public void deleteNote(int id) {
        openDatabase();
        try {
            Cursor cursor = database.rawQuery("Select * from Diary where id="
                    + id, null);
            cursor.moveToFirst();
            insertRow(cursor, "TrashMemory");
            cursor.close();
            database.delete("Diary", "id=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Copies columns 1 to 7 of the cursor's current row into table and leaves out column 0, so the
     * target table assigns a fresh id. For example, restoring trash row 5 can yield Diary row 12.
     * It needs an open database and a cursor already on a row, and it does not close either.
     */
    public void insertRow(Cursor cursor, String table) throws Exception {
        ContentValues values = new ContentValues();
        values.put("note_date", cursor.getString(1));
        values.put("note_title", cursor.getString(2));
        values.put("note_des", cursor.getString(3));
        values.put("note_all_image", cursor.getString(4));
        values.put("note_time", cursor.getString(5));
        values.put("tag", cursor.getString(6));
        values.put("music", cursor.getString(7));
        database.insert(table, null, values);
    }

    /**
     * Always returns a bean. If no row matches, the first getInt throws, the error is printed, and
     * the bean keeps its defaults: id 0 and null strings.
     */
    public AllNotebean getdataById(int id) {
        openDatabase();
        AllNotebean allNotebean = new AllNotebean();
        try {
            Cursor cursor = database.rawQuery("select * from Diary where id="
                    + id, null);
            cursor.moveToFirst();
            allNotebean.setId(cursor.getInt(0));
            // String concatenation turns a SQL NULL column into the text null rather than a Java
            // null.
            allNotebean.setDate("" + cursor.getString(1));
            allNotebean.setTitle("" + cursor.getString(2));
            allNotebean.setDescription("" + cursor.getString(3));
            allNotebean.setImage_path("" + cursor.getString(4));
            allNotebean.setTime("" + cursor.getString(5));
            allNotebean.setTag("" + cursor.getString(6));
            allNotebean.setMusic("" + cursor.getString(7));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return allNotebean;
    }

    /**
     * Same mapping as getAllData(), filtered by exact text equality on note_date, with the date
     * passed as a bound argument. It must use the same format the entries were saved with.
     */
    public List<AllNotebean> getAllData(String date) {
        openDatabase();
        List<AllNotebean> lstBean = new ArrayList<AllNotebean>();
        try {
            Cursor cursor = database.rawQuery(
                    "select * from Diary where note_date=?", new String[]{date});
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AllNotebean allNotebean = new AllNotebean();
                allNotebean.setId(cursor.getInt(0));
                allNotebean.setDate(cursor.getString(1));
                allNotebean.setTitle(cursor.getString(2));
                allNotebean.setDescription(cursor.getString(3));
                allNotebean.setImage_path(cursor.getString(4));
                allNotebean.setTime(cursor.getString(5));
                allNotebean.setTag(cursor.getString(6));
                allNotebean.setMusic(cursor.getString(7));
                lstBean.add(allNotebean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return lstBean;
    }

    /**
     * Scans every Diary row in Java and returns the note_date strings whose month part equals
     * month. One string is returned per matching row, so duplicates are kept.
     */
    public List<String> getDataByMonthList(int month) {
        openDatabase();
        List<String> monthList = new ArrayList<String>();
        try {

            Cursor cursor = database.rawQuery("select * from Diary", null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String date = cursor.getString(1);
                // The month is the text between the first and last hyphen. For X-07-Y this gives
                // 07, which parses to 7 and matches month 7. A date with fewer than two hyphens
                // makes substring throw, which ends the scan and returns the dates collected so
                // far.
                int monthStart = date.indexOf("-") + 1;
                int monthEnd = date.lastIndexOf("-");
                String monthText = date.substring(monthStart, monthEnd);
                if (Integer.parseInt(monthText) == month) {
                    monthList.add(date);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return monthList;
    }

    /**
     * Returns the id of the first Diary row whose note_all_image text contains imagePath as a
     * substring, or 0 when none does. The break leaves the loop before moveToNext, so the matching
     * row's id is the one kept.
     */
    public int getIdByImage(String imagePath) {
        openDatabase();
        int id = 0;
        try {
            Cursor cursor = database.rawQuery("select * from Diary", null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String image = cursor.getString(4);
                if (image.contains(imagePath)) {
                    id = cursor.getInt(0);
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return id;
    }

    /**
     * Exact match on tag through a bound argument; rows are mapped as in getAllData.
     */
    public List<AllNotebean> getDataByTag(String tag) {
        openDatabase();
        List<AllNotebean> dataForTag = new ArrayList<AllNotebean>();
        try {
            Cursor cursor = database.rawQuery(
                    "select * from Diary where tag=?", new String[]{tag});
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AllNotebean allNotebean = new AllNotebean();
                allNotebean.setId(cursor.getInt(0));
                allNotebean.setDate(cursor.getString(1));
                allNotebean.setTitle(cursor.getString(2));
                allNotebean.setDescription(cursor.getString(3));
                allNotebean.setImage_path(cursor.getString(4));
                allNotebean.setTime(cursor.getString(5));
                allNotebean.setTag(cursor.getString(6));
                allNotebean.setMusic(cursor.getString(7));
                dataForTag.add(allNotebean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return dataForTag;
    }

    /**
     * Mirror of getAllData over TrashMemory. The bean ids are TrashMemory ids, which is what
     * restoreNote and deleteTrashNote expect.
     */
    public List<AllNotebean> getAllData_Trash() {
        openDatabase();
        List<AllNotebean> lstBean = new ArrayList<AllNotebean>();
        try {
            Cursor cursor = database.rawQuery("select * from TrashMemory", null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AllNotebean allNotebean = new AllNotebean();
                allNotebean.setId(cursor.getInt(0));
                allNotebean.setDate(cursor.getString(1));
                allNotebean.setTitle(cursor.getString(2));
                allNotebean.setDescription(cursor.getString(3));
                allNotebean.setImage_path(cursor.getString(4));
                allNotebean.setTime(cursor.getString(5));
                allNotebean.setTag(cursor.getString(6));
                allNotebean.setMusic(cursor.getString(7));
                lstBean.add(allNotebean);
                cursor.moveToNext();

            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return lstBean;
    }

    /**
     * Reverse of deleteNote: copies the trash row back into Diary under a new id, then deletes it
     * from TrashMemory. Returns false if anything in the try throws, including an id with no
     * matching row.
     */
    public Boolean restoreNote(int id) {
        Boolean success = true;
        openDatabase();
        try {
            Cursor c = database.rawQuery("Select * from TrashMemory where id="
                    + id, null);
            c.moveToFirst();
            insertRow(c, "Diary");
            c.close();
            database.delete("TrashMemory", "id=" + id, null);
        } catch (Exception e) {
            Log.e("exception", e.getMessage());
            success = false;
        } finally {
            closeDatabase();
        }
        return success;
    }

    /**
     * Permanently removes a trash entry after first deleting its image files from storage. Returns
     * false when the row lookup or the row delete fails.
     */
    public Boolean deleteTrashNote(int id) {
        Boolean success = true;
        openDatabase();
        try {
            Cursor cursor = database.rawQuery(
                    "select * from TrashMemory where id=" + id, null);
            cursor.moveToFirst();
            String image = cursor.getString(4);
            cursor.close();

            // The inner try keeps a file error from stopping the row delete. If splitting or
            // deleting fails, the row is still removed and success stays true.
            try {
                // image paths are stored space-separated
                String[] filePath = image.split(" ");
                // Each token is treated as a file path. For example, the value a.jpg b.jpg deletes
                // two files, and paths that do not exist are skipped.
                for (int i = 0; i < filePath.length; i++) {
                    File fdelete = new File(filePath[i]);
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                }
            } catch (Exception exception) {
                Log.e("image delete", exception.getMessage());
            }
            database.delete("TrashMemory", "id=" + id, null);
        } catch (Exception er) {
            er.printStackTrace();
            success = false;
        } finally {
            closeDatabase();
        }
        return success;
    }
}
