// Stand-in for ThemeSkinning's SkinConfig (solid.ren.skinlibrary, not served): the app never turns on
// status-bar colouring, so it stays off, the library's default.
package solid.ren.skinlibrary;

public class SkinConfig {
    public static boolean isCanChangeStatusColor() {
        return false;
    }
}
