/*
 * Shows the smart party building home screen as a two-column grid of module tiles. initViewData
 * sets the title bar and requests the module list. onNetSuccess passes the response body to
 * parseModules, which shows the grid, an empty state or an error. Each tile shows the module's
 * name and image, and a tap opens the module's URL in BaseWebActivity titled with its name.
 * reloadData repeats the request. Each success rebuilds the grid.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.partybuilding.JSmartPartyBuildingBean;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.List;

/**
 * 智慧党建
 */
public class SmartPartyBuildingFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Kept between loads so the previous decoration can be removed before a new one is added.
     */
    private Y_DividerItemDecoration moduleDivider;

    String mockModuleJson = "{\"status\":1,\"message\":\"\",\"module\":[{\"module_id\":\"模块ID\",\"module_name\":\"模块名称1\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"},{\"module_id\":\"模块ID\",\"module_name\":\"模块名称2\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"},{\"module_id\":\"模块ID\",\"module_name\":\"模块名称3\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"},{\"module_id\":\"模块ID\",\"module_name\":\"模块名称4\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"},{\"module_id\":\"模块ID\",\"module_name\":\"模块名称5\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"},{\"module_id\":\"模块ID\",\"module_name\":\"模块名称6\",\"module_img\":\"模块图片\",\"module_url\":\"https://www.baidu.com\"}]}";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_party_building;
    }

    @Override
    public void initViewData() {
        // The tab's title is shown, and the back arrow is hidden.
        tvTitleBar.setText(R.string.tab_smart_party_building);
        ivBack.setVisibility(View.GONE);
        loadModules();
    }

    /**
     * Called for each successful load, so each call replaces the item decoration and builds a new
     * adapter.
     */
    void showModules(List<JSmartPartyBuildingBean.ModuleBean> modules) {
        recyclerView.setHasFixedSize(true);
        // Two columns, so even positions sit in the left column and odd positions in the right.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // The divider of an earlier load is taken off first, so only one is ever applied.
        if (moduleDivider != null) recyclerView.removeItemDecoration(moduleDivider);
        recyclerView.addItemDecoration(moduleDivider = new Y_DividerItemDecoration(activity) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                Y_DividerBuilder divider = new Y_DividerBuilder();
                // Left-column tiles get a bottom and a right line, and right-column tiles only a
                // bottom line, which draws 1-pixel grid lines between tiles. Position 2 is left,
                // so it gets both lines; position 3 gets only the bottom one.
                if (itemPosition%2 == 0) {
                    divider.setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0f, 0f)
                            .setRightSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0f, 0f);
                } else if (itemPosition%2 == 1) {
                    divider.setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0f, 0f);
                }

                return divider.create();
            }
        });

        BaseQuickAdapter<JSmartPartyBuildingBean.ModuleBean, BaseViewHolder> adapter
                = new BaseQuickAdapter<JSmartPartyBuildingBean.ModuleBean, BaseViewHolder>(R.layout.item_party_building, modules) {
            @Override
            protected void convert(BaseViewHolder holder, JSmartPartyBuildingBean.ModuleBean item) {
                bindModule(holder, item);
            }

            protected void bindModule(BaseViewHolder holder, JSmartPartyBuildingBean.ModuleBean module) {
                // Registering item_view as a child click target sends taps to the
                // OnItemChildClickListener set below.
                holder.addOnClickListener(R.id.item_view);

                holder.setText(R.id.tv_iv_name, module.name);

                ImageView ivBg = holder.getView(R.id.iv_bg);
                // The party building background image is used both while the tile image loads and
                // when it fails.
                ImageLoader.load(module.img, ivBg, R.mipmap.iv_party_building_bg, R.mipmap.iv_party_building_bg);
            }
        };
        adapter.openLoadAnimation();
        // The scroll to the top is requested before the new adapter is set.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, BaseWebActivity.class);
                // The tapped module is read back from the adapter by position to get the URL and
                // title for the web page.
                intent.putExtra("url", ((JSmartPartyBuildingBean.ModuleBean) adapter.getItem(position)).url);
                intent.putExtra("title", ((JSmartPartyBuildingBean.ModuleBean) adapter.getItem(position)).name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void reloadData() {
        loadModules();
    }

    void loadModules() {
        // Request code 4098, with this fragment as the callback for the result.
        HttpClient.getInstance().post(4098, RequestParamsFactory.createUriParams(ApiType.smart_index), this);
    }

    void parseModules(String result) {
        JSmartPartyBuildingBean bean = GsonUtil.getGson().fromJson(result, JSmartPartyBuildingBean.class);
        // A non-empty module list is shown, and an empty list gives the no-data view. A null bean
        // or a missing data field gives the error view instead.
        if (bean != null && bean.data != null && bean.data.size() > 0) {
            showModules(bean.data);
        } else if (bean != null && bean.data != null && bean.data.size() == 0) {
            showNoData();
        } else {
            showError();
        }
    }

    /**
     * 请求数据成功时回调
     *
     * @param result
     */
    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // Any earlier hint view is hidden before the result is parsed, so a successful retry
        // clears the error state.
        hideHintView();
        parseModules(result.body);
    }

    /**
     * 请求数据失败时回调
     *
     * @param error
     */
    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // The hint view chosen by the error code stays in place; nothing else is shown.
        showHint(error.errorCode);
    }


}
