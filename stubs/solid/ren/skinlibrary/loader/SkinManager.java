// Stand-in for ThemeSkinning's loader.SkinManager (solid.ren.skinlibrary, not served): screens
// attach for skin updates. The stand-in loads no skins, so nothing sends updates or keeps screens.
package solid.ren.skinlibrary.loader;

import solid.ren.skinlibrary.ISkinUpdate;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void attach(ISkinUpdate observer) {
    }

    public void detach(ISkinUpdate observer) {
    }
}
