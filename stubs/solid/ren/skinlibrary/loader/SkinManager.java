// Stand-in for ThemeSkinning's loader.SkinManager (solid.ren.skinlibrary, not served): the screens
// attached for skin updates. The stand-in loads no skins, so nothing sends updates.
package solid.ren.skinlibrary.loader;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.ISkinUpdate;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();
    private final List<ISkinUpdate> mSkinObservers = new ArrayList<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void attach(ISkinUpdate observer) {
        if (!mSkinObservers.contains(observer)) {
            mSkinObservers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        mSkinObservers.remove(observer);
    }
}
