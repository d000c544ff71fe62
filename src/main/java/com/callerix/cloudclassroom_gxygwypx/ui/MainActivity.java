/*
 * Builds the main tabbed screen after login and wires up push, storage and network at start.
 * initViewData registers for EventBus events, resumes JPush if it was stopped, opens a per-user
 * LitePal database and binds the download service, then sends two requests. It then fills three
 * index-aligned arrays of fragment classes, icons and titles, swaps all three for the
 * "dyykt_phone" flavor, and builds the tabs from them. onNetSuccess tells the two responses apart
 * by request code: 4369 caches the body in shared preferences and 4370 turns the user's classes
 * into push tags. An EventBus event switches to the second tab.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClassResourceBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.DownloadCourse;
import com.callerix.cloudclassroom_gxygwypx.bean.DownloadSortBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormStudy;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.fragment.CategoryObjectFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.ExamCenterFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.HomeFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.SmartPartyBuildingFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.SmartPartyBuildingHomeFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.ThematicClassFragment;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class MainActivity extends BaseActivity {
  @BindView(R.id.tabhost) FragmentTabHost mTabHost;
  /**
   * Entry i pairs with tabIcons[i] and tabTitles[i], so all three arrays must keep the same length
   * and order, since setupTabs and createTabIndicator read them by the same position.
   */
  private Class tabFragments[] =
      new Class[] {
          HomeFragment.class, CategoryObjectFragment.class, LearnCenterFragment.class,
          ThematicClassFragment.class, ExamCenterFragment.class
      };

  /**
   * Stays null until initViewData fills it, so setupTabs and createTabIndicator can only run after
   * that assignment.
   */
  private String[] tabTitles;
  private int[] tabIcons = new int[] {
      R.drawable.tab_home, R.drawable.tab_category, R.drawable.tab_learn,R.drawable.tab_class,
      R.drawable.tab_test
  };

  // Sequence number passed to JPush when setting the class tags
  private int pushSequence = 19088743;

  @Override public int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override public void initViewData() {
    // Without this registration onEvsHomeBannerClazz never receives events.
    EventBusHelper.register(this);
    if (JPushInterface.isPushStopped(this)){
      JPushInterface.resumePush(this);
    }

    Log.e("registrationID", "registrationID=" + JPushInterface.getRegistrationID(this));
    LogUtil.log("极光=" +  JPushInterface.getRegistrationID(this));

    // The name is the login user id plus "_DB", so each user gets a separate store, at version 5.
    // Only the classes added below are mapped to tables in it.
    LitePalDB litePalDB = new LitePalDB(MyApplication.getLoginUserId() + "_DB", 5);
    litePalDB.addClassName(ScormBean.class.getName());
    litePalDB.addClassName(CourseBean.class.getName());
    litePalDB.addClassName(ScormStudy.class.getName());
    litePalDB.addClassName(DownloadCourse.class.getName());
    litePalDB.addClassName(ResourceDownload.class.getName());
    litePalDB.addClassName(DownloadInfo.class.getName());
    litePalDB.addClassName(DownloadSortBean.class.getName());
    litePalDB.addClassName(ClassResourceBean.class.getName());
    litePalDB.addClassName(JsonResourceBean.Data.class.getName());
    // use switches LitePal to this database, and getDatabase opens it now so its tables exist
    // before the download service is bound.
    LitePal.use(litePalDB);
    LitePal.getDatabase();
    MyApplication.instance.bindDownloadService();

    // The response is handled under code 4369 in onNetSuccess. Nothing orders the two requests, so
    // either reply may come first.
    HttpClient.getInstance()
        .get(4369,
            RequestParamsFactory.createUriOnlyParams("https://www.portal.example/mobile/interfaces.json"), this);

    // Asks for the user's classes from the interfacesBean.clazz endpoint, and the reply under code
    // 4370 becomes push tags.
    HttpClient.getInstance()
        .post(4370,
            RequestParamsFactory.createTypeParams(interfacesBean.clazz, 0, ""), this);

    tabTitles = new String[] {
        getResources().getString(R.string.tab_home),
        getResources().getString(R.string.tab_category),
        getResources().getString(R.string.tab_learning_center),
        getResources().getString(R.string.tab_class),
        getResources().getString(R.string.tab_test_center)
    };

    // The party-building flavor uses its own home tab and replaces the exam tab
    if (AppFlavor.getFlavor().equals("dyykt_phone")) {
      tabFragments = new Class[] {
          SmartPartyBuildingHomeFragment.class, CategoryObjectFragment.class,
          LearnCenterFragment.class,ThematicClassFragment.class,
          SmartPartyBuildingFragment.class
      };

      tabIcons = new int[] {
          R.drawable.tab_home, R.drawable.tab_category, R.drawable.tab_learn,R.drawable.tab_class,
          R.drawable.tab_party_building
      };

      tabTitles = new String[] {
          getResources().getString(R.string.tab_home),
          getResources().getString(R.string.tab_category),
          getResources().getString(R.string.tab_learning_center),
          getResources().getString(R.string.tab_class),
          getResources().getString(R.string.tab_smart_party_building)
      };
    }
    // This runs after the flavor check so the tabs are built from the swapped arrays.
    setupTabs(tabTitles);
    // When offline, index 2 (the learning center in both layouts) is selected and the download
    // manager opens on top.
    if(!HttpClient.isNetworkAvailable()){
      mTabHost.setCurrentTab(2);
      startActivity(new Intent(this,DownloadManageActivity.class));
    }
  }

  private void setupTabs(String[] tabTitles) {
    // Clearing the views first means a repeated call does not stack old indicators next to the new
    // ones.
    mTabHost.removeAllViews();
    mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    mTabHost.getTabWidget().setDividerDrawable(null);
    // The loop bound comes from the field while the tag comes from the parameter. initViewData
    // passes the field itself, so both have the same length, and each tab's tag is its title text.
    for (int i = 0, len = this.tabTitles.length; i < len; i++) {
      TabHost.TabSpec tabSpec =
          mTabHost.newTabSpec(tabTitles[i]).setIndicator(createTabIndicator(i));
      mTabHost.addTab(tabSpec, tabFragments[i], null);
    }
  }

  private View createTabIndicator(final int position) {
    // It is inflated with no parent because the tab host attaches the indicator when the tab is
    // added.
    @SuppressLint("InflateParams")
    final View view = getLayoutInflater().inflate(R.layout.tab_indicator, null);
    ImageView icon = view.findViewById(R.id.iv_icon);
    TextView title = view.findViewById(R.id.tv_icon);
    icon.setImageResource(tabIcons[position]);
    title.setText(tabTitles[position]);
    return view;
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onNetSuccess(ApiResults.ApiResult result) {
    super.onNetSuccess(result);
    if (result.requestCode == 4369) {
      // An empty body is skipped, so a config cached earlier is not overwritten with nothing.
      if (!TextUtils.isEmpty(result.body)) {
        sharedPreUtil.put("interfaceJson", result.body);
      }
    } else if (result.requestCode == 4370) {
      List<ClazzBean> clazz =
          GsonUtil.getGson().fromJson(result.body, JClazzBean.class).clazz;
      // The set drops repeats, e.g. two classes with the same class_uuid give a single tag.
      HashSet<String> tagSets = new HashSet<String>();
      for (ClazzBean clazzBean : clazz) {
        tagSets.add(clazzBean.class_uuid);
      }
     // The whole set goes to JPush in one call, using the fixed pushSequence.
     JPushInterface.setTags(this,pushSequence, tagSets);
    }
  }

  @Override public void onNetError(ApiResults.ApiError error) {
    super.onNetError(error);
  }

  /**
   * Any IntHolder event, whatever its value, selects tab index 1, the category tab in both
   * layouts.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvsHomeBannerClazz(ResultHolders.IntHolder event) {
    mTabHost.setCurrentTab(1);
  }
}
