/*
 * A learning-center screen that shows the signed-in user's avatar, name and position and routes
 * each tapped row to another screen. onStart fills the header from MyApplication's user bean and
 * chooses which rows are visible from the user type and the app flavor. onResume loads the avatar
 * again. onViewClicked is the one click handler for every row, wired by the generated binding
 * class. Course rows open CourseListActivity with a title and a numeric list code, and the other
 * rows start an activity through a shared Intent.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadManageActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LearnInterestActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LearnRecordActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PersonalInfoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ResourceDownloadActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SetActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.UserInfoUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 学习管理
 */

public class LearnCenterFragment extends BaseFragment {

    /**
     * The bound views are filled by LearnCenterFragment_ViewBinding before initViewData runs, and
     * they are null again after unbind.
     */
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_user_info)
    TextView tvUserInfo;
    @BindView(R.id.rl_course_obligatory)
    RelativeLayout rlCourseObligatory;
    @BindView(R.id.rl_course_elective)
    RelativeLayout rlCourseElective;
    @BindView(R.id.rl_course_un_complete)
    RelativeLayout rlCourseUnComplete;
    @BindView(R.id.rl_recourse_download)
    RelativeLayout rlRecourseDownload;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_learn_center;
    }

    @Override
    public void initViewData() {
    }

    /**
     * The header and the row visibility are recomputed at each start, so changes to the user bean
     * or user type show up the next time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        ImageLoader.load(MyApplication.getUserBean().avatar, ivAvatar);
        tvUsername.setText(MyApplication.getUserBean().realname);
        tvUserInfo.setText(MyApplication.getUserBean().position);
        // User type 0 shows the obligatory and elective rows and hides the unfinished row; any
        // other type shows only the unfinished row. For example, type 1 gives GONE, GONE, VISIBLE.
        rlCourseObligatory.setVisibility(UserInfoUtil.getUserType() == 0 ? View.VISIBLE : View.GONE);
        /**
         * 选修课
         */
        rlCourseElective.setVisibility(UserInfoUtil.getUserType() == 0 ? View.VISIBLE : View.GONE);
        /**
         * 未完课
         */
        rlCourseUnComplete.setVisibility(UserInfoUtil.getUserType() == 0 ? View.GONE : View.VISIBLE);
        // For the "ccr_xczx" flavor the resource download row is hidden and the user name is drawn
        // white; every other flavor keeps the row and uses black.
        rlRecourseDownload.setVisibility(AppFlavor.getFlavor().equals("ccr_xczx") ? View.GONE : View.VISIBLE);
        tvUsername.setTextColor(AppFlavor.getFlavor().equals("ccr_xczx") ? MyApplication.getColorById(R.color.bg_white) : MyApplication.getColorById(R.color.black));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is loaded again on each resume, so coming back from another activity shows
        // whatever avatar the user bean holds at that moment.
        ImageLoader.load(MyApplication.getUserBean().avatar, ivAvatar);
    }

    /**
     * Every listed id reaches this method through a debounced listener; ids in the list without a
     * case below fall through the switch and do nothing.
     */
    @OnClick({R.id.rl_course_obligatory, R.id.rl_course_elective, R.id.rl_course_un_complete, R.id.rl_course_finish, R.id.rl_learn_record, R.id.rl_learn_download,
            R.id.rl_recourse_download, R.id.view_top, R.id.rl_set, R.id.rl_interest, R.id.rl_learn_collect,R.id.rl_exam})
    public void onViewClicked(View view) {
        // A single Intent is created for every click, but only the cases that call setClass use
        // it; the CourseListActivity cases ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_course_obligatory:
                // The title comes from string resources, and the number is the list code for
                // CourseListActivity; the last argument is always null here.
                CourseListActivity.start(activity, getResources().getString(R.string.learn_bx),
                        102, null);
                break;
            /**
             * 选修课
             */
            case R.id.rl_course_elective:
                CourseListActivity.start(activity, getResources().getString(R.string.learn_xx),
                        101, null);
                break;
            /**
             * 未完课
             */
            case R.id.rl_course_un_complete:
                CourseListActivity.start(activity, getResources().getString(R.string.learn_un),
                        11, null);
                break;
            /**
             * 已完课
             */
            case R.id.rl_course_finish:
                CourseListActivity.start(activity, getResources().getString(R.string.learn_finish),
                        104, null);
                break;
            /**
             * 学习历史
             */
            case R.id.rl_learn_record:
                intent.setClass(activity, LearnRecordActivity.class);
                startActivity(intent);
                break;
            /**
             * 学习下载
             */
            case R.id.rl_learn_download:
                intent.setClass(activity, DownloadManageActivity.class);
                startActivity(intent);
                break;
            /**
             * 资源下载
             */
            case R.id.rl_recourse_download:
                intent.setClass(activity, ResourceDownloadActivity.class);
                startActivity(intent);
                break;
            /**
             * 点击头像进入个人信息
             */
            case R.id.view_top:
                intent.setClass(activity, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            /**
             * 点击进入设置界面
             */
            case R.id.rl_set:
                intent.setClass(activity, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_interest:
                intent.setClass(activity, LearnInterestActivity.class);
                // The interest screen is started with the extra "type" set to 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_learn_collect:
                CourseListActivity.start(activity, getResources().getString(R.string.learn_collect),
                        105, null);
                break;
            case R.id.rl_exam:
                intent.setClass(activity, BaseWebActivity.class);
                // The exam list URL gets the login user id as a query parameter, so user id 42
                // gives exam_user_list followed by "?user_id=42".
                intent.putExtra("url", ApiType.exam_user_list
                        + "?user_id=" + MyApplication.getLoginUserId());
                intent.putExtra("title", getResources().getString(R.string.designated_exam));
                // BaseWebActivity receives the URL, a title from resources, and "type" set to -1.
                intent.putExtra("type", -1);
                startActivity(intent);
                break;
        }
    }
}
