// Stand-in for ThemeSkinning's attr.base.DynamicAttr (solid.ren.skinlibrary, not served): one skinned
// attribute of a view created in code, e.g. "background" or "textColor", and its resource.
package solid.ren.skinlibrary.attr.base;

public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
