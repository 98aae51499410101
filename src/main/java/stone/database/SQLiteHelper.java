/*
 * Gives subclasses a column-adding step that skips columns already present, so a schema upgrade
 * can run more than once without a duplicate-column error.
 */
package stone.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SDK's SQLite helpers.
 */
public abstract class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Adds the column to the table unless the table already has it.
     */
    protected void addColumnIfNotExists(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null)) {
            while (cursor.moveToNext()) {
                if (columnName.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    return;
                }
            }
        }
        // Reached only when no name matched; for example, column note of type TEXT on table t
        // gives ALTER TABLE 't' ADD COLUMN 'note' TEXT.
        db.execSQL("ALTER TABLE '" + tableName + "' ADD COLUMN '" + columnName + "' " + columnType);
    }
}
