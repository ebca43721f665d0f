package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;

/**
 * The app's local SQLite file: table MG_UserMsgM (messages) and table UserAccount (accounts that
 * logged in on this phone).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String dataBaseName = "s520watch.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and their rows.
     */
    public static final int VERSION = 1;

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Built by the same code DBManager uses, so the columns match what it writes.
        db.execSQL(DBManager.createTableSql(MG_UserMsgM.class));
        db.execSQL(DBManager.CREATE_ACCOUNT_TABLE);
    }

    /**
     * Messages and accounts are a local cache of the backend's, so an older file is dropped and
     * made again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MG_UserMsgM.class.getSimpleName());
        db.execSQL("DROP TABLE IF EXISTS " + DBManager.ACCOUNT_TABLE);
        onCreate(db);
    }
}
