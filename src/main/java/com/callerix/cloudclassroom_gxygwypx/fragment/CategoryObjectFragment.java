/*
 * Category tab: a title bar with a search icon over category content that CourseCategoryHelper
 * builds inside the frame. Tapping an item finds its row among the sections for the selected
 * left-hand entry; a category of type 1 opens the course list directly, and any other row opens
 * the child category screen with the raw JSON stored in AppCache. Network results go to the
 * helper, errors pick the hint, and the helper is released when the fragment unbinds.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.bean.MySectionCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.ui.CategoryChildObjectActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.Helper.CourseCategoryHelper;
import com.callerix.cloudclassroom_gxygwypx.ui.VariedSearchActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppCache;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;

public class CategoryObjectFragment extends BaseFragment {

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    private CourseCategoryHelper categoryHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void initViewData() {
        // INVISIBLE rather than GONE keeps the back button's space in the title bar.
        ivBack.setVisibility(View.INVISIBLE);
        tvTitleBar.setText(R.string.tab_category);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.iv_search);
        categoryHelper = new CourseCategoryHelper(getContext(), this);
        flContent.addView(categoryHelper.createView());
        categoryHelper.getCategoryAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String rawJson = categoryHelper.getRawJson();
                categoryHelper.getCategoryBean();
                int leftIndex = categoryHelper.getSelectedIndex();
                // Sections are rebuilt for the selected left-hand index, and the tapped position
                // indexes into that list.
                MySectionCategoryBean sectionCategory = (MySectionCategoryBean) categoryHelper.buildSections(leftIndex).get(position);
                Intent intent = new Intent(activity, CategoryChildObjectActivity.class);
                // The raw JSON goes into the shared cache instead of the intent extras.
                AppCache.getInstance().putRawJson(rawJson);
                // Header rows give their header object and item rows their t payload.
                Object row = !sectionCategory.isHeader ? sectionCategory.t : sectionCategory.getHeader();
                if (row instanceof JCategoryBean.CategoryGroupBean.CategoryBean) {
                    if (((JCategoryBean.CategoryGroupBean.CategoryBean) row).type == 1) {
                        // Type 1 categories skip the child screen and open the course list with
                        // the name, 8 and the category id.
                        CourseListActivity.start(activity,
                                ((JCategoryBean.CategoryGroupBean.CategoryBean) row).category_name,
                                8, ((JCategoryBean.CategoryGroupBean.CategoryBean) row).id);
                        return;
                    }
                }
                // Reaching here needs the row to be a CategoryBean, since it is cast without the
                // instanceof check.
                intent.putExtra("item", (JCategoryBean.CategoryGroupBean.CategoryBean) row);
                // categoryType is a static field of CategoryChildObjectActivity, read at the time
                // of the tap.
                intent.putExtra("categoryType", CategoryChildObjectActivity.categoryTypeBean);
                intent.putExtra("isTopics", ((JCategoryBean.CategoryGroupBean.CategoryBean) row).is_topics);
                intent.putExtra("leftAdapterIndex", leftIndex);
                getActivity().startActivity(intent);
            }
        });
        categoryHelper.loadCategories(null);
    }

    @Override
    public void reloadData() {
        // A reload after tapping the hint goes through requestCategories rather than
        // loadCategories.
        categoryHelper.requestCategories();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick({R.id.iv_right})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_right:
                intent.setClass(activity, VariedSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void unregisterAndUnbind() {
        super.unregisterAndUnbind();
        if (categoryHelper != null) {
            // Set to null after release so a second call does not release the helper again.
            categoryHelper.release();
            categoryHelper = null;
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        hideHintView();
        // The helper parses the response and fills its own views.
        categoryHelper.onNetSuccess(result);
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        showHint(error.errorCode);
    }
}
