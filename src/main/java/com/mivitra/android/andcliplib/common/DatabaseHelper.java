/*
 * Opens the SQLite file through SQLiteOpenHelper and defines the history, registration and folder
 * tables. Each table has an integer primary key id and a pair of triggers that stamp create_date
 * after insert and update_date after update, in local time. onCreate builds all three tables and
 * six triggers in one transaction. onUpgrade handles only the step from version 1 to 2, adding the
 * two date columns to each table and then the same triggers. SQL is assembled in one StringBuilder
 * that the static helpers reset and refill, each returning a separate String.
 */
package com.mivitra.android.andcliplib.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite接続ヘルパー
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /** データベース名称 */
    private static final String DATABASE_NAME = "aNdClip.db";
    /** データベースバージョン */
    private static final int DATABASE_VERSION = 2;
    private Context context;

    /**
     * コンストラクタ
     */
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file and calls
        // onCreate for a new file or onUpgrade for an older one; a new version number needs its
        // own branch in onUpgrade, which otherwise changes nothing.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * テーブル作成処理
     * @param db データベース
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //constants
        final String TABLE_NAME_HISTORY = "history";
        final String TABLE_NAME_REGIST = "registration";
        final String TABLE_NAME_FOLDER = "folder";

        // All three tables and their triggers commit together or not at all: if any statement
        // throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
        // The exception is only logged, and onCreate returns normally.
        db.beginTransaction();
        try {
            //create big-string
            StringBuilder sb = new StringBuilder();
            //create table statements
            sb.append("CREATE TABLE ").append(TABLE_NAME_HISTORY).append("(");
            // INTEGER PRIMARY KEY makes id the rowid alias, so SQLite assigns it when an insert
            // leaves it out, and the triggers find the new row through it.
            sb.append("id").append(" INTEGER").append(" PRIMARY KEY").append(",");
            sb.append("disp").append(" INTEGER").append(" NOT NULL").append(",");
            sb.append("value").append(" TEXT").append(" NOT NULL").append(",");
            sb.append("hash").append(" TEXT").append(" NOT NULL").append(",");
            sb.append("create_date").append(" TEXT").append(",");
            sb.append("update_date").append(" TEXT");
            sb.append(");");
            //create history
            db.execSQL(sb.toString());

            //trigger statements
            //create history trigger
            final String sqlTriggerHistoryCreate = createInsertTriggerSql("history_trg_create", TABLE_NAME_HISTORY, sb);
            // The table SQL was executed before these helpers reset sb, and each helper returns
            // its own String, so building the second trigger leaves the first intact.
            final String sqlTriggerHistoryUpdate = createUpdateTriggerSql("history_trg_update", TABLE_NAME_HISTORY, sb);
            //execute sql
            db.execSQL(sqlTriggerHistoryCreate);
            db.execSQL(sqlTriggerHistoryUpdate);

            //initialize sb
            sb.setLength(0);
            // registration adds parent, a BLOB column bin and tag, and has no hash column.
            sb.append("CREATE TABLE ").append(TABLE_NAME_REGIST).append("(");
            sb.append("id").append(" INTEGER").append(" PRIMARY KEY").append(",");
            sb.append("parent").append(" INTEGER").append(" NOT NULL").append(",");
            sb.append("disp").append(" INTEGER").append(" NOT NULL").append(",");
            sb.append("value").append(" TEXT").append(" NOT NULL").append(",");
            sb.append("bin").append(" BLOB").append(",");
            sb.append("tag").append(" TEXT").append(",");
            sb.append("create_date").append(" TEXT").append(",");
            sb.append("update_date").append(" TEXT");
            sb.append(");");

            //create registration
            db.execSQL(sb.toString());

            //create regist trigger
            final String sqlTriggerRegCreate = createInsertTriggerSql("regist_trg_create", TABLE_NAME_REGIST, sb);
            final String sqlTriggerRegUpdate = createUpdateTriggerSql("regist_trg_update", TABLE_NAME_REGIST, sb);
            db.execSQL(sqlTriggerRegCreate);
            db.execSQL(sqlTriggerRegUpdate);

            //initialize sb
            sb.setLength(0);
            // folder keeps hash as history does, and adds parent, tag and passwd.
            sb.append("CREATE TABLE ").append(TABLE_NAME_FOLDER).append("(");
            sb.append("id").append(" INTEGER").append(" PRIMARY KEY").append(",");
            sb.append("parent").append(" INTEGER").append(" NOT NULL").append(",");
            sb.append("disp").append(" INTEGER").append(" NOT NULL").append(",");
            sb.append("value").append(" TEXT").append(" NOT NULL").append(",");
            sb.append("hash").append(" TEXT").append(" NOT NULL").append(",");
            sb.append("tag").append(" TEXT").append(",");
            sb.append("passwd").append(" TEXT").append(",");
            sb.append("create_date").append(" TEXT").append(",");
            sb.append("update_date").append(" TEXT");
            sb.append(");");

            //create folder
            db.execSQL(sb.toString());

            //create folder trigger
            final String sqlTriggerFolderCreate = createInsertTriggerSql("folder_trg_create", TABLE_NAME_FOLDER, sb);
            final String sqlTriggerFolderUpdate = createUpdateTriggerSql("folder_trg_update", TABLE_NAME_FOLDER, sb);
            db.execSQL(sqlTriggerFolderCreate);
            db.execSQL(sqlTriggerFolderUpdate);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.v("aNdClipLib", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * アップグレード・テーブル調整処理
     * @param db データベース
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //constants
        final String TABLE_NAME_HISTORY = "history";
        final String TABLE_NAME_REGIST = "registration";
        final String TABLE_NAME_FOLDER = "folder";
        final String COLUMN_NAME_CREATE_DATE = "create_date";
        final String COLUMN_NAME_UPDATE_DATE = "update_date";
        final String COLUMN_TYPE_TEXT = "TEXT";

        db.beginTransaction();
        try {
            //create big-string
            StringBuilder sb = new StringBuilder();
            // Only the exact pair 1 to 2 is handled; for any other pair the transaction ends
            // without setTransactionSuccessful and the schema stays as it was.
            if (oldVersion == 1 && newVersion == 2) {
                Log.v("aNdClip", "oldVersion == 1 && newVersion == 2");
                //add date columns
                db.execSQL(createAddColumnSql(TABLE_NAME_HISTORY, COLUMN_NAME_CREATE_DATE, COLUMN_TYPE_TEXT, sb));
                db.execSQL(createAddColumnSql(TABLE_NAME_HISTORY, COLUMN_NAME_UPDATE_DATE, COLUMN_TYPE_TEXT, sb));
                db.execSQL(createAddColumnSql(TABLE_NAME_REGIST, COLUMN_NAME_CREATE_DATE, COLUMN_TYPE_TEXT, sb));
                db.execSQL(createAddColumnSql(TABLE_NAME_REGIST, COLUMN_NAME_UPDATE_DATE, COLUMN_TYPE_TEXT, sb));
                db.execSQL(createAddColumnSql(TABLE_NAME_FOLDER, COLUMN_NAME_CREATE_DATE, COLUMN_TYPE_TEXT, sb));
                db.execSQL(createAddColumnSql(TABLE_NAME_FOLDER, COLUMN_NAME_UPDATE_DATE, COLUMN_TYPE_TEXT, sb));

                db.execSQL(createInsertTriggerSql("history_trg_create", TABLE_NAME_HISTORY, sb));
                db.execSQL(createUpdateTriggerSql("history_trg_update", TABLE_NAME_HISTORY, sb));

                //create regist trigger
                db.execSQL(createInsertTriggerSql("regist_trg_create", TABLE_NAME_REGIST, sb));
                db.execSQL(createUpdateTriggerSql("regist_trg_update", TABLE_NAME_REGIST, sb));
                db.execSQL(createInsertTriggerSql("folder_trg_create", TABLE_NAME_FOLDER, sb));
                db.execSQL(createUpdateTriggerSql("folder_trg_update", TABLE_NAME_FOLDER, sb));

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.v("aNdClipLib", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Example: (history, create_date, TEXT) yields ALTER TABLE history ADD COLUMN create_date
     * TEXT; sb is cleared first, so earlier content never carries over.
     */
    private static String createAddColumnSql(String tableName, String columnName, String type, StringBuilder sb) {
        sb.setLength(0);
        sb.append("ALTER TABLE ").append(tableName);
        sb.append(" ADD COLUMN ").append(columnName).append(" ").append(type);
        sb.append(";");

        return sb.toString();
    }

    /**
     * The trigger sets create_date to datetime('now', 'localtime') on the row whose id equals
     * NEW.id, so inserts never need to supply the date.
     */
    private static String createInsertTriggerSql(String triggerName, String tableName, StringBuilder sb) {
        sb.setLength(0);
        sb.append("CREATE TRIGGER ").append(triggerName).append(" AFTER INSERT ON ").append(tableName);
        sb.append(" BEGIN UPDATE ").append(tableName);
        sb.append(" SET ").append("create_date").append(" = datetime('now', 'localtime')");
        sb.append("WHERE id = NEW.id; END;");

        return sb.toString();
    }

    /**
     * Same shape as the insert trigger, but it fires after an update and sets update_date on the
     * updated row.
     */
    private static String createUpdateTriggerSql(String triggerName, String tableName, StringBuilder sb) {
        sb.setLength(0);
        sb.append("CREATE TRIGGER ").append(triggerName).append(" AFTER UPDATE ON ").append(tableName);
        sb.append(" BEGIN UPDATE ").append(tableName);
        sb.append(" SET ").append("update_date").append(" = datetime('now', 'localtime')");
        sb.append("WHERE id = NEW.id; END;");

        return sb.toString();
    }
}
