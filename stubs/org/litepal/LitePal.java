// Stand-in for LitePal 2.x (not served): rows are stored in the platform SQLite database named by the LitePalDB in
// use, with a table per registered class (see crud.DataHandler); conditions and values are bound as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataHandler;

public class LitePal {

    private static Context context;
    private static LitePalDB litePalDB;
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        LitePal.context = context;
    }

    public static synchronized void use(LitePalDB litePalDB) {
        LitePal.litePalDB = litePalDB;
        if (database != null) database.close();
        database = null;
    }

    /** Opens the database in use, creating the missing tables of its classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // With no use(..) call, litePalDB is null and this throws, where LitePal opens the
            // database its litepal.xml names.
            database = context.openOrCreateDatabase(litePalDB.name + ".db", Context.MODE_PRIVATE, null);
            for (String className : litePalDB.classNames) {
                try {
                    DataHandler.createTable(database, Class.forName(className));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return database;
    }

    /** conditions[0] is the where clause, the rest its "?" arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(DataHandler.tableName(modelClass), DataHandler.where(conditions), DataHandler.args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(DataHandler.tableName(modelClass), values, DataHandler.where(conditions), DataHandler.args(conditions));
    }
}
