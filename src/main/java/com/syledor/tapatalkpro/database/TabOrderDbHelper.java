/*
 * Stores one serialized list of CustomizationTabBean per forum id in taborder_table inside
 * forumtaborder.db. loadTabOrder reads and deserializes the extra blob for a fid, and falls back
 * to an empty list. saveTabOrder calls loadTabOrder first: it updates the row when a non-empty
 * list comes back, and otherwise writes through insertTabOrder, which replaces any row already
 * holding that fid. Database handles are closed in finally blocks, and failures are printed or
 * ignored instead of thrown.
 */
package com.syledor.tapatalkpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class TabOrderDbHelper extends SQLiteOpenHelper {

    /**
     * Builds a new helper on every call; no instance is shared between callers.
     */
    public static TabOrderDbHelper getInstance(Context ctx) {
        return new TabOrderDbHelper(ctx, "forumtaborder.db", null, 1);
    }

    /**
     * The factory and version arguments are ignored; the superclass always gets a null factory and
     * version 1.
     */
    private TabOrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because fid is the primary key, each forum has at most one row. That is what lets
        // insertTabOrder use replace.
        String sql = "CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,extra BLOB);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so every saved tab order is lost.
        db.execSQL("DROP TABLE IF EXISTS taborder_table");
        onCreate(db);
    }

    /**
     * Returns the stored tab list for fid, or an empty list when there is no row or reading fails.
     * It returns null only if null was the object stored.
     */
    public ArrayList<CustomizationTabBean> loadTabOrder(String fid){

        ArrayList<CustomizationTabBean> tabOrders = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String select = "select * from taborder_table where  fid = ? ";
            cursor = db.rawQuery(select, new String[]{fid});
            // The primary key allows at most one row per fid, so reading the first row is enough.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // the tab list is stored as a serialized object in the "extra" column
                byte[] res = cursor.getBlob(cursor.getColumnIndex("extra"));
                Object dest = new Object();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(res);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    dest = objectInputStream.readObject();
                    objectInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If readObject failed, dest is a plain Object, this cast throws, and the catch
                // leaves tabOrders as the empty list.
                tabOrders = (ArrayList<CustomizationTabBean>) dest;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                try {
                    db.close();
                } catch (Exception ignore){}
        }
        return tabOrders;
    }

    public void saveTabOrder(String fid,ArrayList<CustomizationTabBean> tabs) {
        ArrayList<CustomizationTabBean> storedTabs = loadTabOrder(fid);
        // The null check also covers a stored null object. For example, a forum whose saved list
        // is [A, B] is updated here, while a forum with no row, an empty list or an unreadable
        // list goes to insertTabOrder.
        if (storedTabs != null && storedTabs.size()> 0) {

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                String where = "fid = ?";
                String[] whereValue = { fid};
                ContentValues cv = new ContentValues();
                // Putting fid again writes the same value back, so the key does not change.
                cv.put("fid", fid);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(
                            new BufferedOutputStream(baos));
                    oos.writeObject(tabs);
                    // close flushes the buffered stream into baos before toByteArray reads it.
                    oos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                cv.put("extra", baos.toByteArray());
                // The update affects only the row whose fid matches, and there is at most one.
                db.update("taborder_table", cv, where, whereValue);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(db != null)
                    try {
                        db.close();
                    } catch (Exception ignore){}
            }

        }else{
            insertTabOrder(fid,tabs);
        }
    }

    /**
     * Returns the new row id. A row the forum already has (its list empty or unreadable) is
     * replaced. SQLiteDatabase.replace gives -1 when it fails, and a thrown exception gives 0.
     */
    private long insertTabOrder(String fid,ArrayList<CustomizationTabBean> tabs) {
        SQLiteDatabase db = null;
        long result=0;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("fid", fid);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(
                        new BufferedOutputStream(baos));
                oos.writeObject(tabs);
                oos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            cv.put("extra", baos.toByteArray());

            result = db.replace("taborder_table", null, cv);
            db.close();
        } catch (Exception ignore) {
            return 0;
        } finally {
            if(db != null)
                try {
                    db.close();
                } catch (Exception ignore){}
        }
        return result;
    }
}
