/*
 * Shows a swipeable gallery of photos passed in through the intent, with a bottom menu whose
 * actions depend on the type extra. With type 1 the menu likes, downloads or deletes the current
 * photo over HTTP. With type 0 it takes or picks a new picture and uploads it as the user's
 * avatar, or saves the shown image to storage. The request code of each post selects the branch in
 * onNetSuccess: 0 for the avatar, 1 for like and 2 for delete. The photos list is shared by the
 * pager adapter, the network handlers and finish, which hands the list back to the caller for type
 * 1.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.PhotoPagerAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JPhotosBean;
import com.callerix.cloudclassroom_gxygwypx.bean.UserBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.BottomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 照片详情
 */
public class PhotoDetailActivity extends BasePhotoActivity {


    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    /**
     * Replaced in initPager by the intent's list and passed to the adapter. findPhotoById, the
     * delete branch and finish all work on this same list object.
     */
    private ArrayList<JPhotosBean.Photo> photos = new ArrayList<>();
    private PhotoPagerAdapter photoAdapter;
    /**
     * Photo on the page now showing. onPageSelected keeps it in step, and onViewClicked reads it
     * when adjusting the menu.
     */
    private JPhotosBean.Photo currentPhoto;
    /**
     * 类型为1 可以点赞 下载 删除，类型为 0 可以保存 替换头像
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public void initViewData() {
        // Order matters here: initTitleBar reads type from the intent, and initPager passes type
        // to the adapter.
        initTitleBar();
        initPager();
    }

    void initTitleBar() {
        ivRight.setImageResource(R.mipmap.iv_main_more);
        ivRight.setVisibility(View.VISIBLE);
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
        // Defaults to 0, the avatar menu, when the caller sets no type.
        type = getIntent().getIntExtra("type", 0);

    }

    private void initPager() {//设置界面切换时 当前界面的photo
        // The list comes from the images extra that createIntent puts in.
        photos = (ArrayList) getIntent().getSerializableExtra("images");
        int index = getIntent().getIntExtra("index", 0);
        photoAdapter = new PhotoPagerAdapter(photos, type);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPhoto = photos.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(index);
        // When index is 0 the pager already sits on that page, so setCurrentItem gives no
        // onPageSelected call and currentPhoto must be set directly.
        currentPhoto = photos.get(index);
    }


    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                if (type == 1) { //点赞 删除 下载
                    // Item positions follow the type 1 array in createMenu: 0 is like, 1 is
                    // download, 2 is delete.
                    BottomMenuDialog menu = getMenu();
                    //判断是否是用户发的照片 如果是则可以进行删除
                    if (MyApplication.getLoginUserId().equals("" + currentPhoto.user_id)) {
                        // user_id is turned into a string with "" + so that it can be compared
                        // with the login id string.
                        menu.getItem(2).getView().setVisibility(View.VISIBLE);
                    } else {
                        menu.getItem(2).getView().setVisibility(View.GONE);
                    }
                    //设置取消点赞 和 点赞的item
                    if (currentPhoto.like == 0) {
                        // A like value of 0 means not yet liked, so the like item shows. Any other
                        // value hides it.
                        menu.getItem(0).getView().setVisibility(View.VISIBLE);
                    } else {
                        menu.getItem(0).getView().setVisibility(View.GONE);
                    }
                }
                // For type 0 the menu is shown unchanged. For type 1 the visibility set above
                // applies to this display.
                displayMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads only the first chosen image, preferring the original path and falling back to the
     * compressed one when the original is empty. A null or empty image list sends nothing. Request
     * code 0 routes the reply to handleAvatarResult.
     */
    private void uploadAvatar(TResult takeResult) {
        ArrayList<TImage> images = takeResult.getImages();
        if (images != null && images.size() > 0) {
            TImage image = images.get(0);

            String originalPath = image.getOriginalPath();
            String compressPath = image.getCompressPath();

            String uploadPath = TextUtils.isEmpty(originalPath) ? compressPath : originalPath;

            HttpClient.getInstance().post(0, RequestParamsFactory.uploadAvatarParams(interfacesBean.user, uploadPath), this);
        }
    }

    /**
     * 对当前照片点赞或删除，value 为 2 时删除，否则点赞
     */
    private void sendPhotoAction(int value) {
        JPhotosBean.Photo photoBean = photos.get(viewPager.getCurrentItem());
        String url = value == 2 ? interfacesBean.toolbox_album_delete : interfacesBean.toolbox_album_zan;
        // value doubles as the request code, so 1 comes back in the like branch of onNetSuccess
        // and 2 in the delete branch.
        HttpClient.getInstance().post(value, RequestParamsFactory.createAlbumParams(url, photoBean.id), this);
    }


    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        LogUtil.e(result.body);
        switch (result.requestCode) {
            case 0: //更新头像
                handleAvatarResult(result.body);
                break;
            case 1: //点赞
                try {
                    JSONObject object = new JSONObject(result.body);
                    // Both branches look the photo up by the id the server echoes back, not by the
                    // current page, so a reply still lands on the right entry after the user
                    // swipes.
                    int photoId = object.getInt("photo_id");
                    int like = object.getInt("like");
                    // If no photo has that id, findPhotoById returns null and the assignment below
                    // throws. The catch absorbs that and leaves the list unchanged.
                    JPhotosBean.Photo photoBean = findPhotoById(photoId);
                    photoBean.like = like;
                    photoBean.like = photoBean.like == 1 ? 0 : 1;  //toggle
                } catch (Exception e) {
                    // 忽略解析错误
                }
                break;
            case 2: //删除相片
                try {
                    JSONObject object = new JSONObject(result.body);
                    int photoId = object.getInt("photo_id");
                    JPhotosBean.Photo photoBean = findPhotoById(photoId);
                    // Removing from the shared list before finish means finish returns the list
                    // without this photo. remove(null) leaves the list as it was.
                    photos.remove(photoBean);
                    ToastUtil.show(getString(R.string.hint_photo_delete_success));
                    finish();
                } catch (Exception e) {
                    // 忽略解析错误
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        ToastUtil.show(error.resultMessage);
    }

    /**
     * Linear scan that returns the first photo whose id matches, or null when none does.
     */
    JPhotosBean.Photo findPhotoById(int photoId) {
        JPhotosBean.Photo photoBean = null;
        for (JPhotosBean.Photo item : photos) {
            if (item.id == photoId) {
                photoBean = item;
                break;
            }
        }
        return photoBean;
    }

    /**
     * 更换 用户的头像
     */
    private void handleAvatarResult(String response) {
        // Status 1 means success. The new avatar URL replaces the cached user's avatar, the user
        // is saved again as JSON under the userbean key, and the current page reloads its image
        // from that URL. Any other status only shows the server message; optString gives an empty
        // string when message is absent.
        try {
            JSONObject object = new JSONObject(response);
            String message = object.optString("message");
            int status = object.optInt("status");
            if (status == 1) {
                String avatar = object.optString("avatar");
                UserBean userBean = MyApplication.getUserBean();
                userBean.avatar = avatar;
                String userbean = GsonUtil.getGson().toJson(userBean);
                sharedPreUtil.put("userbean", userbean);

                // The current page may not be found as a view, in which case the reload is skipped
                // but the toast still shows.
                ImageView img = findImageViewAt(viewPager.getCurrentItem());
                if (img != null) {
                    ImageLoader.load(avatar, img);
                }
                ToastUtil.show(message);
            } else {
                ToastUtil.show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BottomMenuDialog createMenu() {
        // Any type other than 0 or 1 leaves menu null.
        BottomMenuDialog menu = null;

        switch (type) {
            case 0: //拍照 选图 保存
                BottomMenuDialog.BottomMenuItem[] items = new BottomMenuDialog.BottomMenuItem[]{
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.pop_item_camera)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.pop_item_photo)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.pop_item_save_photo)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.btn_cancel)).setTopMargin(10)
                };

                menu = BottomMenuDialog.create(this, mContentView).setItems(items, new BottomMenuDialog.ItemListener() {
                    @Override
                    public void onItemBind(BottomMenuDialog.BottomMenuItem item) {

                    }

                    @Override
                    public void onItemClick(BottomMenuDialog.BottomMenuItem item) {
                        // dismissMenu runs first for every item, so even an item that matches no
                        // case below closes the menu.
                        dismissMenu();
                        int tag = item.getTag();
                        switch (tag) {
                            case 0: //打开相机
                                openCamera();
                                break;

                            case 1: //从相册选取
                                openAlbum(1);
                                break;
                            case 2:
                                savePhoto();
                                break;
                        }
                    }
                });
                break;
            case 1: //点赞 保存本地 删除
                items = new BottomMenuDialog.BottomMenuItem[]{
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.pop_item_likes)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.pop_item_download_local)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.tv_delete)),
                        BottomMenuDialog.BottomMenuItem.create(this).setText(MyApplication.getStringById(R.string.btn_cancel)).setTopMargin(10)
                };
                menu = BottomMenuDialog.create(this, mContentView).setItems(items, new BottomMenuDialog.ItemListener() {
                    @Override
                    public void onItemBind(BottomMenuDialog.BottomMenuItem item) {

                    }

                    @Override
                    public void onItemClick(BottomMenuDialog.BottomMenuItem item) {
                        dismissMenu();
                        int tag = item.getTag();
                        switch (tag) {
                            case 0:
                                // Like and delete both post through sendPhotoAction. Download
                                // saves the image already displayed and makes no request.
                                sendPhotoAction(1);
                                break;

                            case 1:
                                savePhoto();
                                break;
                            case 2:
                                sendPhotoAction(2);
                                break;
                        }
                    }
                });
                break;


        }
        return menu;
    }


    @Override
    public void onTakeSuccess(TResult takeResult) {
        // Only the avatar menu starts camera or album picks, so results are uploaded only for type
        // 0.
        if (type == 0) {
            uploadAvatar(takeResult);
        }
    }

    @Override
    public void onTakeFail(TResult takeResult, String msg) {
        ToastUtil.show(getString(R.string.hint_select_photo_error));
    }

    @Override
    public void onTakeCancel() {
    }

    /**
     * Shows a saving toast, then writes the bitmap of the visible page. Success returns early
     * after saveBitmap's own toast. A missing view, a failed cast or an IOException all fall
     * through to the error toast.
     */
    void savePhoto() {
        ToastUtil.show(getString(R.string.hint_save_photo_in));

        ImageView img = findImageViewAt(viewPager.getCurrentItem());
        if (img != null) {
            try {
                // The cast assumes the view holds a BitmapDrawable. Any other drawable, or none
                // while the image is still loading, throws, and the catch below turns it into the
                // error toast.
                Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
                saveBitmap(bitmap);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtil.show(getString(R.string.hint_save_photo_error));
    }

    /**
     * Writes a JPEG at quality 100 into DCIM/<app name> under external storage, named by the
     * current time in milliseconds, and creates the folder if needed. Write errors reach savePhoto
     * as IOException.
     */
    void saveBitmap(Bitmap bitmap) throws IOException {
        String photoName = System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, photoName);
        FileOutputStream fos = new FileOutputStream(file);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        // The media-scan broadcast lets the gallery index the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(intent);

        ToastUtil.show(getString(R.string.hint_save_photo_success) + file);
    }

    /**
     * Finds the pager page whose tag equals the boxed Integer position; findViewWithTag compares
     * with equals. Only pages the pager currently holds can match; otherwise the result is null.
     */
    ImageView findImageViewAt(int index) {
        View page = viewPager.findViewWithTag(index);
        if (page != null) {
            return page.findViewById(R.id.img_touch);
        }
        return null;
    }

    @Override
    public void finish() {
        if (type == 1) {//返回更新后的照片数据
            Intent intent = new Intent();
            intent.putExtra("images", photos);
            // Result code 256 carries the list as it stands after any likes or deletes made on
            // this screen.
            setResult(256, intent);
        }
        super.finish();
    }


    /**
     * Builds the launch intent. Its extra keys are the ones initTitleBar and initPager read.
     */
    public static Intent createIntent(Context context, String moduleName, ArrayList<JPhotosBean.Photo> images, int index, int type) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("index", index);
        intent.putExtra("type", type);
        intent.putExtra("moduleName", moduleName);
        return intent;
    }

    /**
     * Wraps plain image strings into photos that have only the photo field set, and opens at the
     * first one.
     */
    public static Intent createIntent(Context context, String moduleName, ArrayList<String> images, int type) {
        ArrayList<JPhotosBean.Photo> photos = new ArrayList<>();
        for (String item : images) {
            JPhotosBean.Photo photo = new JPhotosBean.Photo();
            photo.photo = item;
            photos.add(photo);
        }
        return createIntent(context, moduleName, photos, 0, type);
    }


}
