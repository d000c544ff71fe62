// Stand-in for ThemeSkinning's utils.SkinResourcesUtils (solid.ren.skinlibrary, not served): colours
// of the loaded skin. The stand-in loads no external skin, so there is no skin colour (-1).
package solid.ren.skinlibrary.utils;

public class SkinResourcesUtils {
    public static int getColorPrimaryDark() {
        return -1;
    }
}
