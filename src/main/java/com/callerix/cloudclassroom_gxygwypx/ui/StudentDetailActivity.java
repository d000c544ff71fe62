/*
 * Shows one person's profile, passed in as a serialized PersonalBean under the "userBean" extra,
 * and lets the viewer send a text, place a call or save the person as a phone contact.
 * initViewData reads the extras, then bindBeanFields copies the bean's fields into the String
 * fields and showDetails fills the views from those copies, so both extras must be present before
 * anything is shown. Tapping the phone entry builds a bottom sheet of dial choices from the mobile
 * and room numbers. Saving a contact first checks WRITE_CONTACTS, then writes a raw contact with a
 * name row and a phone row through the contacts provider.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.PersonalBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.GroupUtils;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.view.BottomMenuDialog;
import com.makeramen.roundedimageview.RoundedImageView;

public class StudentDetailActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;

    @BindView(R.id.tv_apartment_phone)
    TextView tvApartmentPhone;
    @BindView(R.id.tv_hotel_info)
    TextView tvHotelInfo;
    /**
     * Read once by bindBeanFields; after that, the click handlers and showDetails use the String
     * copies below, not the bean.
     */
    private PersonalBean userBean;
    private String avatarUrl;
    private String realName;
    private String sex;
    private String position;
    private String email;
    private String mobile;
    private String roomPhone;
    private String hotel;
    private String room;
    private String groupName;
    private String classCommittee;
    private String groupDisplay;
    private String hotelInfo;
    private String type;
    private String currentUserId;

    /**
     * Reused by both the SMS action and the dial action; each one replaces both fields before it
     * starts an activity.
     */
    private Intent intent;
    private Uri uri;
    /**
     * The sheet is created again on every tap of the phone entry. actionItems keeps the last menu
     * built by setPhoneOption or setPhoneAndMobileOptions, and both builders put the cancel entry
     * last, which onItemClick relies on.
     */
    private BottomMenuDialog actionSheet;
    private BottomMenuDialog.BottomMenuItem[] actionItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_detail;
    }

    @Override
    public void initViewData() {
        ivRight.setImageResource(R.mipmap.iv_main_more);
        tvTitleBar.setText(getResources().getString(R.string.tv_detail));
        userBean = (PersonalBean) getIntent().getSerializableExtra("userBean");
        type = getIntent().getStringExtra("type");
        // The more icon is visible only when the logged-in user id equals currentUserId; otherwise
        // it is removed from the layout.
        if (MyApplication.getLoginUserId().equals(currentUserId)) {
            ivRight.setVisibility(View.VISIBLE);
        } else ivRight.setVisibility(View.GONE);
        // Must run after userBean and type are read, because showDetails dereferences both.
        bindBeanFields();
    }

    @OnClick({R.id.iv_back, R.id.tv_message, R.id.tv_phone, R.id.tv_address_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_address_book:
                // Contacts are written only while WRITE_CONTACTS is held. Without it the
                // permission is requested, and the save is retried from onRequestPermissionsResult
                // under the same code, 800.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_CONTACTS},
                            800);
                } else {
                    // A failure in any provider insert is printed and swallowed; the success toast
                    // at the end of saveContact is then never reached.
                    try {
                        saveContact();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_message:
                intent = new Intent(Intent.ACTION_VIEW);
                // A smsto: URI with the mobile number opens a messaging app addressed to that
                // number, with an empty body.
                uri = Uri.parse("smsto:" + mobile);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.tv_phone:
                showCallChoices();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 800 is the request code passed to requestPermissions in onViewClicked.
            case 800:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        saveContact();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A denied or cancelled request only explains why the permission is needed;
                    // nothing is saved.
                    Toast.makeText(getApplicationContext(), R.string.txl_permission_required, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Inserts an empty raw contact to get a new id, then attaches two data rows to it: a name row
     * whose data1 is realName and a phone row whose data1 is mobile.
     */
    public void saveContact() {
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        // parseId reads the numeric last segment of the returned row URI, so a result ending in
        // /raw_contacts/57 gives 57. That id links the data rows below to this contact.
        long contactId = ContentUris.parseId(resolver.insert(uri, values));

        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        // values is still empty here, because the raw contact was inserted with no columns.
        values.put("raw_contact_id", contactId);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", realName);
        resolver.insert(dataUri, values);
        // The same ContentValues is reused for each row, so it is cleared to start the next row
        // from an empty set of columns.
        values.clear();

        values.put("raw_contact_id", contactId);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", mobile);
        resolver.insert(dataUri, values);
        values.clear();

        ToastUtil.show(getString(R.string.hint_add_contact_success));
    }


    /**
     * With both numbers the menu is mobile, room phone, cancel. With only one number it is that
     * number and cancel. With neither, actionItems keeps whatever it held before, so a first tap
     * with no numbers shows nothing.
     */
    void showCallChoices() {
        if (hasBothNumbers(roomPhone, mobile)) {
            setPhoneAndMobileOptions(roomPhone, mobile);
        } else if (hasText(roomPhone)) setPhoneOption(roomPhone);
        else if (hasText(mobile)) setPhoneOption(mobile);

        actionSheet = BottomMenuDialog.create(this, mContentView);
        if (actionItems != null
                && actionItems.length > 0) {
            actionSheet.setItems(actionItems, new BottomMenuDialog.ItemListener() {
                @Override
                public void onItemClick(BottomMenuDialog.BottomMenuItem bottomMenuItem) {
                    int itemCount = actionItems.length;
                    // The item whose tag equals the last index is treated as cancel. With three
                    // items, tags 0 and 1 dial their text and tag 2 only dismisses the sheet.
                    if (bottomMenuItem.getTag() != itemCount - 1) {
                        dialNumber(bottomMenuItem.getText());
                    } else {
                        actionSheet.dismiss();
                    }
                }

                @Override
                public void onItemBind(BottomMenuDialog.BottomMenuItem bottomMenuItem) {
                }
            });
            actionSheet.show();
        }
    }

    void setPhoneOption(String number) {
        actionItems = new BottomMenuDialog.BottomMenuItem[]{
                BottomMenuDialog.BottomMenuItem
                        .create(StudentDetailActivity.this)
                        .setText(number),
                BottomMenuDialog.BottomMenuItem
                        .create(StudentDetailActivity.this)
                        .setText(MyApplication.getStringById(R.string.btn_cancel))
                        .setTopMargin(10)
        };
    }

    /**
     * The mobile number is listed first, even though the room phone is the first parameter.
     */
    void setPhoneAndMobileOptions(String roomPhone, String mobile) {
        actionItems = new BottomMenuDialog.BottomMenuItem[]{
                BottomMenuDialog.BottomMenuItem
                        .create(StudentDetailActivity.this)
                        .setText(mobile),
                BottomMenuDialog.BottomMenuItem
                        .create(StudentDetailActivity.this)
                        .setText(roomPhone),
                BottomMenuDialog.BottomMenuItem
                        .create(StudentDetailActivity.this)
                        .setText(MyApplication.getStringById(R.string.btn_cancel))
                        .setTopMargin(10)
        };
    }

    //拨号
    void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user; the sheet is then dismissed.
        intent = new Intent(Intent.ACTION_DIAL);
        uri = Uri.parse("tel://" + number);
        intent.setData(uri);
        startActivity(intent);
        actionSheet.dismiss();
    }

    /**
     * True only when both strings are non-null and non-empty; hasText applies the same test to a
     * single string.
     */
    boolean hasBothNumbers(String roomPhone, String mobile) {
        if (roomPhone != null && mobile != null && !TextUtils.isEmpty(roomPhone) && !TextUtils.isEmpty(mobile)) {
            return true;
        } else return false;
    }

    boolean hasText(String field) {
        if (field != null && !TextUtils.isEmpty(field)) return true;
        else return false;
    }

    void bindBeanFields() {
        avatarUrl = userBean.avatar;
        realName = userBean.realname;
        sex = userBean.sex;
        position = userBean.position;
        email = userBean.email;
        mobile = userBean.mobile;
        roomPhone = userBean.room_phone;
        hotel = userBean.hotel;
        room = userBean.room;
        // The raw group_no is turned into a display name by GroupUtils rather than shown as is.
        groupName = GroupUtils.getGroupName(userBean.group_no);
        classCommittee = userBean.class_committee;
        showDetails();
    }

    /**
     * For a teacher with a committee role, only the role is shown. Otherwise the role follows the
     * group name after two spaces, so "Group 2" and "Monitor" give "Group 2  Monitor"; with no
     * role, only the group name is shown.
     */
    void showDetails() {
        //如果类型为老师，则只显示职务
        if (type.equals("teacher") && hasText(classCommittee))
            groupDisplay = classCommittee;
        else if (hasText(classCommittee))
            groupDisplay = groupName + "  " + classCommittee;
        else groupDisplay = groupName;

        // Hotel and room are joined with no separator, so "North Hall" and "305" give "North
        // Hall305".
        hotelInfo = hotel + room;

        ImageLoader.load(avatarUrl, ivAvatar);
        tvRealname.setText(realName);

        // sex must be non-null. It is matched against the localized boy and girl strings, and any
        // other value hides the icon.
        if (sex.equals(getResources().getString(R.string.tv_boy))) {
            ivSex.setImageResource(R.mipmap.person_boy);
        } else if (sex.equals(getResources().getString(R.string.tv_girl))) {
            ivSex.setImageResource(R.mipmap.person_girl);
        } else ivSex.setVisibility(View.GONE);

        tvGroup.setText(groupDisplay);
        tvIntroduction.setText(position);
        tvEmail.setText(email);
        tvMobile.setText(mobile);

        tvApartmentPhone.setText(roomPhone);
        tvHotelInfo.setText(hotelInfo);
    }
}
