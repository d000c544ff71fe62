// Stand-in for LitePal 2.x (not served): a database name and the model classes that get a table in it. The version
// is taken but not used: missing tables are created whatever it is.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {

    final String name;
    final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        name = dbName;
    }

    public void addClassName(String className) {
        classNames.add(className);
    }
}
