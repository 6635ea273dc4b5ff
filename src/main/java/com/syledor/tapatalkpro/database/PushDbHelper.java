/*
 * Stores push records in the SQLite table push_table inside push.db. Each row holds a type, fid,
 * pid, count and a Java-serialized list of contents in the extra blob. The readers rebuild
 * PushDataBean objects from rows by deserializing extra. save first asks findByTypeFidPid for a
 * matching row, then either updates that row by id or inserts a new one, so both share one
 * matching rule. The query and write methods catch their own exceptions, so callers get null, an
 * empty list or 0 instead of an error.
 */
package com.syledor.tapatalkpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class PushDbHelper extends SQLiteOpenHelper {

    public PushDbHelper(Context context) {
        // The database version is fixed at 1; raising it makes SQLite call onUpgrade, which throws
        // away every stored row.
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. Nothing in the schema
        // makes type/fid/pid unique; only save's lookup-before-insert keeps duplicates out.
        StringBuffer stringBuff = new StringBuffer();
        stringBuff
                .append(
                        "CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, ")
                        .append("extra BLOB);");
        String sql = stringBuff.toString();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table instead of migrating it, so all saved push data is lost.
        db.execSQL("DROP TABLE IF EXISTS push_table");
        onCreate(db);
    }

    /**
     * Returns the first row matching type, fid and pid, or null when there is no match or the
     * query itself fails.
     */
    public PushDataBean findByTypeFidPid(String type,String fid,String pid){
        PushDataBean pushDataBean = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor;
            // With an empty pid the pid condition is dropped, so any row with the same type and
            // fid can match, whatever its pid.
            if(!StringUtil.isEmpty(pid)) {
                String select = "select * from push_table where type=? and fid = ? and pid = ?";
                cursor = db.rawQuery(select, new String[]{type,fid,pid});
            }else{
                String select = "select * from push_table where type=? and fid = ?";
                cursor = db.rawQuery(select, new String[]{type,fid});
            }
            // moveToFirst returns false on an empty result, which leaves pushDataBean null. If
            // several rows match, only the first one is read.
            boolean isHave = cursor.moveToFirst();
            if (isHave) {
                // Moving by zero rows leaves the cursor on the first row.
                cursor.move(0);
                pushDataBean = new PushDataBean();
                pushDataBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pushDataBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                pushDataBean.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                pushDataBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                pushDataBean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                // push contents are stored as a serialized list in the "extra" column
                byte[] res = cursor.getBlob(cursor.getColumnIndex("extra"));
                // If deserialization fails, dest stays a plain Object. The ArrayList cast below
                // then throws, the outer catch takes it, and the bean is returned with every field
                // set except its contents.
                Object dest = new Object();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(res);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    dest = objectInputStream.readObject();
                    objectInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pushDataBean.setPushContents((ArrayList) dest);
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushDataBean;
    }

    /**
     * Collects every row with this fid across all types, in cursor order. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<PushDataBean> findAllByFid(String fid){

        ArrayList<PushDataBean> pushDataBeans = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String select = "select * from push_table where  fid = ? ";
            Cursor cursor = db.rawQuery(select, new String[]{fid});
            // A new cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop ends after the last row.
            while (cursor.moveToNext()) {
                PushDataBean pushDataBean = new PushDataBean();
                pushDataBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pushDataBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                pushDataBean.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                pushDataBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                pushDataBean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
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
                // When a row's blob can't be deserialized, this cast throws and the loop stops.
                // The list then holds only the rows read before it.
                pushDataBean.setPushContents((ArrayList) dest);
                pushDataBeans.add(pushDataBean);
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushDataBeans;
    }

    /**
     * Matches on type and fid only, so it finds the same row as findByTypeFidPid called with an
     * empty pid.
     */
    public PushDataBean findByTypeAndFid(String type,String fid){
        PushDataBean pushDataBean = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String select = "select * from push_table where type=? and fid = ? ";
            Cursor cursor = db.rawQuery(select, new String[]{type,fid});
            boolean isHave = cursor.moveToFirst();
            if (isHave) {
                cursor.move(0);
                pushDataBean = new PushDataBean();
                pushDataBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pushDataBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                pushDataBean.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                pushDataBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                pushDataBean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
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

                pushDataBean.setPushContents((ArrayList) dest);
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushDataBean;
    }

    /**
     * Collects every row with this type across all forums, in cursor order. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<PushDataBean> findAllByType(String type){

        ArrayList<PushDataBean> pushDataBeans = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String select = "select * from push_table where  type = ? ";
            Cursor cursor = db.rawQuery(select, new String[]{type});
            while (cursor.moveToNext()) {
                PushDataBean pushDataBean = new PushDataBean();
                pushDataBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pushDataBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                pushDataBean.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                pushDataBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                pushDataBean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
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
                pushDataBean.setPushContents((ArrayList) dest);
                pushDataBeans.add(pushDataBean);
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushDataBeans;
    }


    /**
     * Upserts by type, fid and pid. For example, saving (type "t", fid "5", pid "9") twice updates
     * the row created the first time instead of adding a second one.
     */
    public void save(PushDataBean pushDataBean) {
        // An empty pid here matches any stored pid for that type and fid, so the first such row is
        // overwritten, and its pid is replaced too.
        PushDataBean storedBean = findByTypeFidPid(pushDataBean.getType(),pushDataBean.getFid(),pushDataBean.getPid());
        if (storedBean != null) {
            int id = storedBean.getId();
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // The update matches on the id of the row found above.
                String where = "id = ?";
                String[] whereValue = {Integer.toString(id)};
                ContentValues cv = new ContentValues();
                cv.put("type", pushDataBean.getType());
                cv.put("fid", pushDataBean.getFid());
                cv.put("pid", pushDataBean.getPid());
                cv.put("count", pushDataBean.getCount());
                // The contents list is serialized into memory and written to the extra blob, the
                // same way insert does it.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(
                            new BufferedOutputStream(baos));
                    oos.writeObject(pushDataBean.getPushContents());
                    // close flushes the BufferedOutputStream into baos. Without it, toByteArray
                    // could miss the buffered tail of the stream.
                    oos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // If serialization threw, baos may hold only part of the stream, and those bytes
                // are still stored.
                cv.put("extra", baos.toByteArray());
                // The update leaves id unchanged, so the row keeps its identity.
                db.update("push_table", cv, where, whereValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            insert(pushDataBean);
        }
    }

    /**
     * Returns the new row id, or 0 when an exception is thrown.
     */
    private long insert(PushDataBean pushDataBean) {
        SQLiteDatabase db;
        long result = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("type", pushDataBean.getType());
            cv.put("fid", pushDataBean.getFid());
            cv.put("pid", pushDataBean.getPid());
            cv.put("count", pushDataBean.getCount());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(
                        new BufferedOutputStream(baos));
                oos.writeObject(pushDataBean.getPushContents());
                oos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            cv.put("extra", baos.toByteArray());

            // SQLiteDatabase.insert returns -1 when the insert fails without throwing.
            result = db.insert("push_table", null, cv);
            db.close();
        } catch (Exception e) {
            return 0;
        }
        return result;
    }


    public void delete(PushDataBean pushDataBean) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // With an empty pid the delete removes every row with this type and fid, whatever
            // their pid. Otherwise it removes only exact matches.
            if(StringUtil.isEmpty(pushDataBean.getPid()))
                db.delete("push_table", " type=? and fid = ? ",new String[] { pushDataBean.getType(),pushDataBean.getFid() });
            else
                db.delete("push_table", " type=? and fid = ? and pid = ?",new String[] { pushDataBean.getType(),pushDataBean.getFid(),pushDataBean.getPid() });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
