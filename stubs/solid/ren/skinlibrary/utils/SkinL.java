// Stand-in for ThemeSkinning's utils.SkinL (solid.ren.skinlibrary, not served): the library's log.
package solid.ren.skinlibrary.utils;

import android.util.Log;

public class SkinL {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
