// Stand-in for LitePal 2.x (not served): the base of a stored model. save() inserts it (or, once saved or found,
// updates its row); updateAll(..) writes the fields that differ from a new instance's to the matching rows.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

public class LitePalSupport {

    long baseObjId;

    public boolean save() {
        String table = DataHandler.tableName(getClass());
        ContentValues values = DataHandler.values(this, false);
        if (baseObjId > 0 && LitePal.getDatabase().update(table, values, "id = ?", new String[]{"" + baseObjId}) > 0) {
            return true;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id > 0) DataHandler.assignId(this, id);
        return id > 0;
    }

    /**
     * Lacking LitePal's setToDefault, this never writes a default value.
     */
    public int updateAll(String... conditions) {
        ContentValues values = DataHandler.values(this, true);
        return values.size() == 0 ? 0 : LitePal.getDatabase().update(DataHandler.tableName(getClass()), values,
                DataHandler.where(conditions), DataHandler.args(conditions));
    }
}
