/*
 * Shows the class album for one toolbox item as a 4-column grid with pull-to-refresh and
 * load-more, and uploads photos taken with the camera or picked from the gallery. Every list
 * request goes through requestPhotos with request code 0 and a cursor taken from the photos list.
 * Each reply is merged into the list, duplicates are replaced, and the list is kept sorted by
 * descending id, so index 0 holds the newest photo and the last entry the oldest. Uploads use
 * request code 1, and a reload of the newest photos follows whether they succeed or fail. The
 * detail screen can hand back an edited list, which then replaces photos.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.PhotoAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JPhotosBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.BottomMenuDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.http.RequestParams;

//相册功能界面
public class PhotoActivity extends BasePhotoActivity {

    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.eas_refresh)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;

    /**
     * Read from the classbean extra; its id appears in every list and upload request.
     */
    public ClazzBean clazz;

    private JBoxBean.BoxBean box;
    /**
     * Re-sorted by descending id after every list reply; requestPhotos reads its first and last
     * entries as cursors.
     */
    ArrayList<JPhotosBean.Photo> photos = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public void initViewData() {
        // Must run first, because the list request reads box and clazz.
        loadArguments();
        initRecyclerView();
        loadLatest();
    }

    //菜单
    @Override
    public BottomMenuDialog createMenu() {
        // Three entries: camera, gallery and cancel, with the cancel entry set apart by a top
        // margin of 10.
        BottomMenuDialog.BottomMenuItem[] items = new BottomMenuDialog.BottomMenuItem[]{
                BottomMenuDialog.BottomMenuItem.create(this)
                        .setText(MyApplication.getStringById(R.string.pop_item_camera)),
                BottomMenuDialog.BottomMenuItem.create(this)
                        .setText(MyApplication.getStringById(R.string.pop_item_photo)),
                BottomMenuDialog.BottomMenuItem.create(this)
                        .setText(MyApplication.getStringById(R.string.btn_cancel))
                        .setTopMargin(10),
        };
        return BottomMenuDialog.create(this, this.mContentView)
                .setCancelable(true)
                .setItems(items, new BottomMenuDialog.ItemListener() {
                    @Override
                    public void onItemClick(BottomMenuDialog.BottomMenuItem item) {
                        // The menu closes before any action, so cancel, or any tag other than 0
                        // and 1, only closes it.
                        PhotoActivity.this.dismissMenu();
                        switch (item.getTag()) {
                            case 0://摄像
                                PhotoActivity.this.openCamera();
                                break;
                            case 1://相册
                                // Gallery picking is capped at 9 images, the same cap that
                                // uploadPhotos applies.
                                PhotoActivity.this.openAlbum(9);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onItemBind(BottomMenuDialog.BottomMenuItem menuButton) {
                    }
                });
    }

    @Override
    public void onTakeSuccess(TResult result) {
        for (TImage image : result.getImages()) {
        }
        // Every successful shot or pick is uploaded at once; a failed one reaches onTakeFail,
        // which does nothing.
        this.uploadPhotos(result);
    }

    @Override
    public void onTakeFail(TResult result, String msg) {
    }

    @Override
    public void initEvent() {
    }

    //从外部加载参数
    void loadArguments() {
        this.box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        this.clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        this.ivRight.setVisibility(View.VISIBLE);
        this.ivRight.setImageResource(R.mipmap.iv_main_more);
        this.tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
    }

    //初始化RecyclerView
    void initRecyclerView() {
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(true);
        // Auto load-more lets reaching the end of the grid trigger loadMore.
        this.refreshLayout.setEnableAutoLoadMore(true);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadLatest();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        this.adapter = new PhotoAdapter(photos);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen over the whole list at the tapped position, with request
                // code 256; any changed list comes back through onActivityResult.
                startActivityForResult(PhotoDetailActivity.createIntent(PhotoActivity.this,
                        getIntent().getStringExtra("moduleName"),
                        photos,
                        position,
                        1), 256);
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                // Spacing of 2 on each side and 4 below every cell, with colour 0.
                return new Y_DividerBuilder()
                        .setRightSideLine(true, 0, 2, 0, 0)
                        .setLeftSideLine(true, 0, 2, 0, 0)
                        .setBottomSideLine(true, 0, 4, 0, 0)
                        .create();
            }
        });
    }

    //加载最新的
    void loadLatest() {
        requestPhotos(2);
    }

    //加载更多
    void loadMore() {
        requestPhotos(1);
    }

    //syncType:1 - 加载更多, 2 - 加载最新
    void requestPhotos(int syncType) {
        String photoId = "";
        if (syncType == 1) {//加载更多时取最后一张的ID
            if (this.photos.size() > 0) {
                photoId = this.photos.get(this.photos.size() - 1).id + "";
            }
        } else {
            // Loading the latest photos uses the first entry, which is the newest after the
            // descending sort.
            if (this.photos.size() > 0) {
                photoId = this.photos.get(0).id + "";
            }
        }
        String localCache = "";
        // Only a request without a cursor, that is a load into an empty list, gets a cache file
        // name; for example, clazz id 12 and box id 3 give 12_3_photolist.json.
        if (TextUtils.isEmpty(photoId)) {
            localCache = this.clazz.id + "_" + this.box.id + "_photolist.json";
        }
        // Request code 0 serves both refresh and load-more, and the reply handler treats the two
        // alike.
        HttpClient.getInstance().post(0, RequestParamsFactory.createToolAlbumParams(this.box.tool_url,
                clazz.id, this.box.id, syncType, photoId, localCache), this);
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                displayMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        JPhotosBean photoResult = null;
        switch (apiResult.requestCode) {
            case 0:
                // Both indicators are finished because the reply does not say which action started
                // it.
                this.refreshLayout.finishRefresh(true);
                this.refreshLayout.finishLoadMore(true);
                photoResult = GsonUtil.getGson().fromJson(apiResult.body, JPhotosBean.class);
                // removeAll followed by addAll replaces entries equal (by equals) to incoming ones
                // instead of duplicating them, in whichever direction the load went.
                this.photos.removeAll(photoResult.photo);
                this.photos.addAll(photoResult.photo);
                Collections.sort(photos, new Comparator<JPhotosBean.Photo>() {
                    @Override
                    public int compare(JPhotosBean.Photo o1, JPhotosBean.Photo o2) {
                        // Descending by id: for example, ids 5, 9, 7 end up as 9, 7, 5, so index 0
                        // is the newest and the last entry is the oldest, as requestPhotos
                        // expects.
                        return o2.id - o1.id;
                    }
                });
                this.adapter.setNewData(this.photos);
                break;
            case 1:
                ToastUtil.show(getString(R.string.hint_upload_success));
                //更新图库
                loadLatest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Shown for any failed request, whether a list request or an upload.
        ToastUtil.show(apiError.resultMessage);
        switch (apiError.requestCodeValue) {
            case 0:
                // Passing false marks the refresh or load-more as failed.
                this.refreshLayout.finishRefresh(false);
                this.refreshLayout.finishLoadMore(false);
                break;
            case 1:
                //无论成功还是失败，刷新图库一次
                loadLatest();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256) {
            // The list is taken only when the detail screen also returns result code 256.
            if (requestCode == resultCode) {
                // Replaces the list object itself, so the setNewData that follows is what points
                // the adapter at the new list.
                this.photos = (ArrayList<JPhotosBean.Photo>) data.getSerializableExtra("images");
                this.adapter.setNewData(this.photos);
            }
        }
    }

    private void uploadPhotos(TResult result) {
        ArrayList<TImage> images = result.getImages();
        Map<String, File> files = new HashMap<>();
        // A null image list still posts an upload, with no files in it.
        if (images != null) {
            // At most 9 files, keyed image1 to image9 in pick order.
            for (int i = 0; i < images.size() && i < 9; i++) {//最多添加9个
                TImage image = images.get(i);
                // Prefers the original file path and falls back to the compressed one when the
                // original path is empty.
                String path = TextUtils.isEmpty(image.getOriginalPath()) ? image.getCompressPath() : image.getOriginalPath();
                files.put("image" + (i + 1), new File(path));
            }
        }
        RequestParams params = RequestParamsFactory.createToolUploadParams(interfacesBean.toolbox_album_upload,
                this.clazz.id, this.box.id, files);
        // Request code 1; both success and failure end in loadLatest.
        HttpClient.getInstance().post(1, params, this);
    }

}
