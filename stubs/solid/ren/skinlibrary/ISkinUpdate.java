// Stand-in for ThemeSkinning (solid.ren.skinlibrary, not served): a screen told to re-apply the skin.
package solid.ren.skinlibrary;

public interface ISkinUpdate {
    void onThemeUpdate();
}
