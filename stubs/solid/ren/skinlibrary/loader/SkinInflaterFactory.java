// Stand-in for ThemeSkinning's loader.SkinInflaterFactory (solid.ren.skinlibrary, not served): the
// activity's inflater factory. It has AppCompat create the views (so AppCompat widgets still
// replace the platform ones), and it keeps the skinned attributes of views added in code, applying
// them now and again on applySkin. Only "background" and "textColor" are known.
package solid.ren.skinlibrary.loader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public class SkinInflaterFactory implements LayoutInflaterFactory {

    private final AppCompatActivity mAppCompatActivity;
    private final Map<View, List<DynamicAttr>> mSkinItems = new HashMap<>();

    public SkinInflaterFactory(AppCompatActivity appCompatActivity) {
        mAppCompatActivity = appCompatActivity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Views inflated from XML are never recorded here, even when marked skin:enable, unlike
        // ThemeSkinning, which records their skinned attributes; only views added in code get
        // re-skinned.
        return mAppCompatActivity.getDelegate().createView(parent, name, context, attrs);
    }

    public void applySkin() {
        for (Map.Entry<View, List<DynamicAttr>> item : mSkinItems.entrySet()) {
            for (DynamicAttr attr : item.getValue()) {
                apply(item.getKey(), attr);
            }
        }
    }

    public void clean() {
        mSkinItems.clear();
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        List<DynamicAttr> attrs = mSkinItems.get(view);
        if (attrs == null) {
            mSkinItems.put(view, attrs = new ArrayList<>());
        }
        for (DynamicAttr attr : pDAttrs) {
            attrs.add(attr);
            apply(view, attr);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr(attrName, attrValueResId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    /** The stand-in has no skin fonts, so a font view keeps its typeface. */
    public void dynamicAddFontEnableView(Activity activity, TextView textView) {
    }

    private void apply(View view, DynamicAttr attr) {
        if ("background".equals(attr.attrName)) {
            view.setBackgroundResource(attr.refResId);
        } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(view.getContext(), attr.refResId));
        }
    }
}
