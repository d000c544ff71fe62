/*
 * Builds a two-pane category picker: a left list of category groups and a right two-column grid
 * showing the sections of the selected group. createView must run first, because it inflates the
 * layout and creates both adapters and the left click listener that every other method relies on.
 * Data enters through loadCategories, either as a raw JSON string or through a network request,
 * and parsed JSON ends in parseCategories. parseCategories fills the left list and fires the click
 * listener for row 0. That stores selectedIndex and calls selectGroup, which refills the grid with
 * the flat header and child list made by buildSections.
 */
package com.callerix.cloudclassroom_gxygwypx.ui.Helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.bean.MySectionCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.BaseView;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.NetCallback;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 说明：课程分类辅助类
 */

public class CourseCategoryHelper implements NetCallback{
    private Context context;
    RecyclerView leftRecycler;
    RecyclerView rightRecycler;
    private LeftAdapter leftAdapter;
    private final BaseView callback;
    /**
     * Tag attached to the category request so a response can be matched to it.
     */
    private final int requestCode = 0x1001;

    /**
     * The BaseView is kept as the receiver passed to HttpClient in requestCategories.
     */
    public CourseCategoryHelper(Context context, BaseView netCallback) {
        this.context = context;
        callback = netCallback;
    }

    /**
     * 创建视图
     */
    public View createView(){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_category, null);

        leftRecycler = view.findViewById(R.id.recyclerViewLeft);
        rightRecycler = view.findViewById(R.id.recyclerView);

        leftRecycler.setBackgroundColor(MyApplication.getColorById(R.color.colorBg));
        leftRecycler.setLayoutManager(new LinearLayoutManager(context));
        leftRecycler.setHasFixedSize(true);
        leftRecycler.addItemDecoration(new Y_DividerItemDecoration(context) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, MyApplication.getColorById(R.color.colorGreyWhite), 0.5f, 0f, 0f)
                        .create();
            }
        });
        // Both adapters start with null data; rows only appear once parseCategories or selectGroup
        // supplies lists.
        leftAdapter = new LeftAdapter(null);
        leftRecycler.setAdapter(leftAdapter);

        categoryAdapter = new CategoryAdapter(R.layout.item_category_child, R.layout.item_category_parent, null);
        rightRecycler.setHasFixedSize(true);
        rightRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        rightRecycler.setAdapter(categoryAdapter);
        // Registered before any rows exist, which matters because LeftAdapter only wires row
        // clicks when a listener is already present at the moment a row is created.
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                selectGroup(position);
            }
        });
        return view;
    }
    /**
     * Index of the last group chosen through the left click listener, starting at 0 to match the
     * group parseCategories selects by default.
     */
    private int selectedIndex=0;
    public void selectGroup(int position){
        // Clears the grid's current child views, then swaps the adapter data for the sections of
        // the chosen group.
        rightRecycler.removeAllViews();
        categoryAdapter.setNewData(buildSections(position));
    }

  /**
   * Flattens one group into the list the section adapter shows. A category with sub-categories
   * becomes a header entry followed by one entry per child. A category without them becomes a
   * single item entry. Example: categories A (children a1, a2) and B (none) give [header A, a1,
   * a2, B]. The group's category list must be non-null and position must be a valid row.
   */
  public   List<MySectionCategoryBean> buildSections(int position){
        JCategoryBean.CategoryGroupBean model = (JCategoryBean.CategoryGroupBean) leftAdapter.getItem(position);
        List<MySectionCategoryBean> list = new ArrayList<>();
        if(model.category.size()>0){
            for (JCategoryBean.CategoryGroupBean.CategoryBean category:model.category){
                if(category.category!=null&&category.category.size()>0){
                    list.add(new MySectionCategoryBean(true,category));
                    for(JCategoryBean.CategoryGroupBean.CategoryBean item: category.category){
                        list.add(new MySectionCategoryBean(item));
                    }
                }else{
                    list.add(new MySectionCategoryBean(category));
                }
            }
        }
        return list;
    }

    /**
     * 选中左边第几行
     * @param index
     */
    public void setLeftSelection(int index){
        // Only moves the highlight in the left list. It neither calls selectGroup nor changes
        // selectedIndex, so the grid keeps its current group.
        leftAdapter.setSelectedPosition(index);
    }

    private String rawJson;
    private JCategoryBean categoryBean;

    /**
     * 加载分类
     * @param rawJson 原始json不为空时直接解析，为空时请求网络
     */
    public void loadCategories(@Nullable String rawJson) {
        // Null or an empty string triggers a network request.
        if (TextUtils.isEmpty(rawJson)) {
            requestCategories();
        } else {
            parseCategories(rawJson);
        }
    }

    /**
     * 请求分类
     */
    public void requestCategories() {
        // Builds device-tagged parameters for the category endpoint taken from the interface
        // configuration.
        RequestParams params = RequestParamsFactory.createDeviceParamsWithExtra(
                TextUtil.getInterfacesBean().category, "4097_category.json");
        // The response goes to the BaseView passed to the constructor, not to this helper's own
        // onNetSuccess.
        HttpClient.getInstance().post(requestCode,params,callback);
    }

    void parseCategories(String rawJson) {
        //解析自定义json
        this.rawJson = rawJson = rawJson.replace("$", "\n");
        categoryBean = GsonUtil.getGson().fromJson(rawJson, JCategoryBean.class);

        // The parsed category_group list becomes the left column's data.
        leftAdapter.setNewData(categoryBean.category_group);
        //默认选中第一组
        leftAdapter.getOnItemClickListener().onItemClick(leftAdapter,null,0);
    }

    private CategoryAdapter categoryAdapter;

    /**
     * Grid adapter for the flattened sections: header entries use the parent layout and plain
     * entries use the child layout.
     */
    public class CategoryAdapter extends BaseSectionQuickAdapter {
        public CategoryAdapter(int layoutResId, int sectionHeadResId, List<MySectionCategoryBean> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MySectionCategoryBean) item);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity item) {
            bindHeader(helper, (MySectionCategoryBean) item);
        }

        protected void bindHeader(BaseViewHolder holder, MySectionCategoryBean item) {
            holder.setText(R.id.tv_category, item.header);
            TextView tv = holder.getView(R.id.tv_category);
            Drawable rightDrawable = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.iv_point_right);
            //必须设置图片大小，否则不显示
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, rightDrawable, null);
            tv.setCompoundDrawablePadding(1);

        }

        protected void bindItem(BaseViewHolder holder, MySectionCategoryBean item) {
            // item.t holds the CategoryBean wrapped by buildSections, so its category_name is the
            // cell text.
            holder.setText(R.id.tv_category, ((JCategoryBean.CategoryGroupBean.CategoryBean) item.t).category_name);
        }

    }

    public CategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void release(){
        // Clears only the Context reference; the views and adapters stay held by this object.
        context = null;
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        // Parses the response body through the same path as a raw JSON string passed to
        // loadCategories.
        parseCategories(apiResult.body);
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
    }


    public String getRawJson() {
        return rawJson;
    }

    public JCategoryBean getCategoryBean() {
        return categoryBean;
    }


    /**
     * Left-column adapter that builds each row in code as a single TextView rather than inflating
     * a layout, and tracks the highlighted row in selectedPosition.
     */
    public class LeftAdapter extends BaseQuickAdapter<JCategoryBean.CategoryGroupBean, BaseViewHolder> {

        public LeftAdapter(@Nullable List<JCategoryBean.CategoryGroupBean> data) {
            super(data);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Full-width rows, 50dp high, with single-line text cut with an ellipsis at the end.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(50)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            final BaseViewHolder baseViewHolder = createBaseViewHolder(textView);
            if (getOnItemClickListener() != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnItemClickListener() != null) {
                            // The position is stored before the listener runs and
                            // notifyDataSetChanged redraws every row, so bindGroup paints the new
                            // highlight. The listener receives a null adapter.
                            selectedPosition = baseViewHolder.getAdapterPosition();
                            getOnItemClickListener().onItemClick(null, baseViewHolder.itemView, baseViewHolder.getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return baseViewHolder;
        }
/**
 * Defaults to 0, so the first row is highlighted before any click.
 */
int selectedPosition;
        @Override
        protected void convert(BaseViewHolder helper, JCategoryBean.CategoryGroupBean item) {
            bindGroup(helper, item);
        }

        protected void bindGroup(BaseViewHolder holder, JCategoryBean.CategoryGroupBean item) {
            TextView textView = (TextView) holder.itemView;
            // The selected row gets the select_category background and dark text; every other row
            // is transparent with grey text.
            if(selectedPosition==holder.getAdapterPosition()){
                textView.setBackgroundResource(R.drawable.select_category);
                textView.setTextColor(MyApplication.getColorById(R.color.colorDarkGrey));
            }else{
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(MyApplication.getColorById(R.color.colorGrey));
            }
            textView.setText(item.group_name);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

}
