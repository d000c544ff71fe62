// Stand-in for LitePal 2.x (not served): a query on the rows of one model class, built by LitePal.where(..).
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.DataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Only order, find and findFirst exist here, while LitePal's FluentQuery also offers select,
 * limit, offset, count and aggregates.
 */
public class FluentQuery {

    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(DataHandler.tableName(modelClass), null, DataHandler.where(conditions),
                DataHandler.args(conditions), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) list.add(DataHandler.fromCursor(modelClass, cursor));
        } finally {
            cursor.close();
        }
        return list;
    }
}
