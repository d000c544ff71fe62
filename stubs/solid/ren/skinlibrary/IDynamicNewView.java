// Stand-in for ThemeSkinning (solid.ren.skinlibrary, not served): a screen that takes views created
// in code into its skin.
package solid.ren.skinlibrary;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);

    void dynamicAddFontView(TextView textView);
}
