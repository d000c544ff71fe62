/*
 * Binds LearnCenterFragment's views and click handling to an inflated layout. The constructor
 * looks up each id in the source view. It writes the avatar, name, info and four row fields into
 * the fragment, and it gives twelve views a debounced listener that forwards to onViewClicked. The
 * listener-carrying views are also held in fields of this class. unbind uses them to remove the
 * listeners and clear the fragment's fields before the base binding is released. unbind may run
 * only once per binding.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LearnCenterFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null once unbind has run; unbind relies on this to reject a second call.
   */
  private LearnCenterFragment target;

  /**
   * Each view* field holds a clicked view only so that unbind can detach its listener later.
   */
  private View viewCourseObligatory;

  private View viewCourseElective;

  private View viewCourseUnComplete;

  private View viewRecourseDownload;

  private View viewCourseFinish;

  private View viewLearnCollect;

  private View viewLearnRecord;

  private View viewLearnDownload;

  private View viewTop;

  private View viewInterest;

  private View viewSet;

  private View viewExam;

  @UiThread
  public LearnCenterFragment_ViewBinding(LearnCenterFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has the wrong type, and the quoted
    // description names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
    // Views that are both a field and a click target are looked up once, then cast. The same View
    // object feeds the field, the listener field and the listener.
    view = Utils.findRequiredView(source, R.id.rl_course_obligatory, "field 'rlCourseObligatory' and method 'onViewClicked'");
    target.rlCourseObligatory = Utils.castView(view, R.id.rl_course_obligatory, "field 'rlCourseObligatory'", RelativeLayout.class);
    viewCourseObligatory = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a quick double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_course_elective, "field 'rlCourseElective' and method 'onViewClicked'");
    target.rlCourseElective = Utils.castView(view, R.id.rl_course_elective, "field 'rlCourseElective'", RelativeLayout.class);
    viewCourseElective = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_course_un_complete, "field 'rlCourseUnComplete' and method 'onViewClicked'");
    target.rlCourseUnComplete = Utils.castView(view, R.id.rl_course_un_complete, "field 'rlCourseUnComplete'", RelativeLayout.class);
    viewCourseUnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_recourse_download, "field 'rlRecourseDownload' and method 'onViewClicked'");
    target.rlRecourseDownload = Utils.castView(view, R.id.rl_recourse_download, "field 'rlRecourseDownload'", RelativeLayout.class);
    viewRecourseDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row and the ones after it are bound only for clicks and are never stored in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.rl_course_finish, "method 'onViewClicked'");
    viewCourseFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learn_collect, "method 'onViewClicked'");
    viewLearnCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learn_record, "method 'onViewClicked'");
    viewLearnRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learn_download, "method 'onViewClicked'");
    viewLearnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_top, "method 'onViewClicked'");
    viewTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest, "method 'onViewClicked'");
    viewInterest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_set, "method 'onViewClicked'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exam, "method 'onViewClicked'");
    viewExam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Order matters: the fragment fields are cleared first, then the listeners are detached, then
   * the base class releases its own bindings.
   */
  @Override
  public void unbind() {
    LearnCenterFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of dereferencing views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvUserInfo = null;
    target.rlCourseObligatory = null;
    target.rlCourseElective = null;
    target.rlCourseUnComplete = null;
    target.rlRecourseDownload = null;

    // Detaching the listener drops the view's reference to the anonymous listener and, through it,
    // to the fragment.
    viewCourseObligatory.setOnClickListener(null);
    viewCourseObligatory = null;
    viewCourseElective.setOnClickListener(null);
    viewCourseElective = null;
    viewCourseUnComplete.setOnClickListener(null);
    viewCourseUnComplete = null;
    viewRecourseDownload.setOnClickListener(null);
    viewRecourseDownload = null;
    viewCourseFinish.setOnClickListener(null);
    viewCourseFinish = null;
    viewLearnCollect.setOnClickListener(null);
    viewLearnCollect = null;
    viewLearnRecord.setOnClickListener(null);
    viewLearnRecord = null;
    viewLearnDownload.setOnClickListener(null);
    viewLearnDownload = null;
    viewTop.setOnClickListener(null);
    viewTop = null;
    viewInterest.setOnClickListener(null);
    viewInterest = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewExam.setOnClickListener(null);
    viewExam = null;

    // Runs last so that the base binding is released only after this class has finished with the
    // views.
    super.unbind();
  }
}
