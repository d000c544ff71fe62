/*
 * Binds the course player fragment's views from its inflated layout and wires their clicks, after
 * the base binding has done the same for the shared fragment views. The constructor looks up every
 * view by id, stores 25 of them in the fragment's fields, and attaches debounced click listeners
 * to 14 views. Four of those listeners call onLimpidClick and ten call onViewClicked. unbind
 * undoes this in reverse: it clears the fragment's fields, detaches each listener, and only then
 * calls the base unbind. A second unbind is rejected.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.view.MkPlayerTouch;
import com.callerix.cloudclassroom_gxygwypx.view.MkPlayerView;

public class CoursePlayerFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Set in the constructor and cleared first in unbind; a null value here is how a repeated
     * unbind is detected.
     */
    private CoursePlayerFragment target;
    /**
     * Each of these fields keeps a view that received a click listener, including four that have
     * no fragment field, so unbind can detach the listener again.
     */
    private View viewImgFullwindow;
    private View viewImgPlayer;
    private View viewTvLimpid;
    private View viewLlLimpidSelected;
    private View viewImgBackgroundPlay;
    private View viewTvLimpidBq;
    private View viewVideoImgMenu;
    private View viewLlCatalogView;
    private View viewTvMultiple;
    private View viewTvDefinition;
    private View viewTvLimpidGq;
    private View viewTvLimpidLc;
    private View viewVideoBtnBack;
    private View viewIvAudio;

    @UiThread
    public CoursePlayerFragment_ViewBinding(CoursePlayerFragment target, View source) {
        // Runs first so the base binding fills its own fields on the same fragment before this
        // class binds the player controls.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // absent or the view has another type, so a layout mismatch fails here at bind time rather
        // than as a later null.
        target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", MkPlayerView.class);
        target.touchView = Utils.findRequiredViewAsType(source, R.id.touchView, "field 'touchView'", MkPlayerTouch.class);
        // A view that has both a field and a handler is looked up once as a plain View. castView
        // then checks its type for the field, and the same instance receives the listener.
        view = Utils.findRequiredView(source, R.id.img_fullwindow, "field 'imgFullwindow' and method 'onViewClicked'");
        target.imgFullwindow = Utils.castView(view, R.id.img_fullwindow, "field 'imgFullwindow'", ImageView.class);
        viewImgFullwindow = view;
        // Butter Knife's debouncing listener ignores a tap that arrives while an earlier click is
        // still being dispatched, so a quick double tap does not reach the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's target parameter, not this.target.
                // Clearing the field in unbind therefore does not silence it; only removing the
                // listener does.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_player, "field 'imgPlayer' and method 'onViewClicked'");
        target.imgPlayer = Utils.castView(view, R.id.img_player, "field 'imgPlayer'", ImageView.class);
        viewImgPlayer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.seek = Utils.findRequiredViewAsType(source, R.id.seek, "field 'seek'", SeekBar.class);
        // The id tv_pro_timer goes to tvPlayedTime and tv_pro_timer2 goes to tvTotalTime, so the
        // field names do not mirror the ids.
        target.tvPlayedTime = Utils.findRequiredViewAsType(source, R.id.tv_pro_timer, "field 'tvPlayedTime'", TextView.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_pro_timer2, "field 'tvTotalTime'", TextView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.llProgress = Utils.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
        target.videoBottomLayout = Utils.findRequiredView(source, R.id.video_bottom_layout, "field 'videoBottomLayout'");
        target.videoTopLayout = Utils.findRequiredView(source, R.id.video_top_layout, "field 'videoTopLayout'");
        view = Utils.findRequiredView(source, R.id.tv_limpid, "field 'tvLimpid' and method 'onViewClicked'");
        target.tvLimpid = Utils.castView(view, R.id.tv_limpid, "field 'tvLimpid'", TextView.class);
        viewTvLimpid = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Cast to ViewGroup. Unlike most controls here, its clicks go to onLimpidClick.
        view = Utils.findRequiredView(source, R.id.ll_limpid_selected, "field 'llLimpidSelected' and method 'onLimpidClick'");
        target.llLimpidSelected = Utils.castView(view, R.id.ll_limpid_selected, "field 'llLimpidSelected'", ViewGroup.class);
        viewLlLimpidSelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLimpidClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_backgroup_play, "field 'imgBackgroundPlay' and method 'onViewClicked'");
        target.imgBackgroundPlay = Utils.castView(view, R.id.img_backgroup_play, "field 'imgBackgroundPlay'", ImageView.class);
        viewImgBackgroundPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The tv_limpid_bq view is stored as currentLimpid. It is one of the four views routed to
        // onLimpidClick, together with ll_limpid_selected, tv_limpid_gq and tv_limpid_lc.
        view = Utils.findRequiredView(source, R.id.tv_limpid_bq, "field 'currentLimpid' and method 'onLimpidClick'");
        target.currentLimpid = Utils.castView(view, R.id.tv_limpid_bq, "field 'currentLimpid'", TextView.class);
        viewTvLimpidBq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLimpidClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_img_menu, "field 'videoImgMenu' and method 'onViewClicked'");
        target.videoImgMenu = Utils.castView(view, R.id.video_img_menu, "field 'videoImgMenu'", ImageView.class);
        viewVideoImgMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_catalog_view, "field 'llCatalogView' and method 'onViewClicked'");
        target.llCatalogView = Utils.castView(view, R.id.ll_catalog_view, "field 'llCatalogView'", ViewGroup.class);
        viewLlCatalogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_multiple, "field 'tvMultiple' and method 'onViewClicked'");
        target.tvMultiple = Utils.castView(view, R.id.tv_multiple, "field 'tvMultiple'", TextView.class);
        viewTvMultiple = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_definition, "field 'tvDefinition' and method 'onViewClicked'");
        target.tvDefinition = Utils.castView(view, R.id.tv_definition, "field 'tvDefinition'", TextView.class);
        viewTvDefinition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These four views are bound as plain View, with no type check and no listener.
        target.viewMultiple = Utils.findRequiredView(source, R.id.view_multiple, "field 'viewMultiple'");
        target.viewDefinition = Utils.findRequiredView(source, R.id.view_definition, "field 'viewDefinition'");
        target.viewAudio = Utils.findRequiredView(source, R.id.view_audio, "field 'viewAudio'");
        target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
        // From here on, views get a click listener but no fragment field. The fragment cannot
        // reach them through this binding, which keeps them only so the listener can be removed.
        view = Utils.findRequiredView(source, R.id.tv_limpid_gq, "method 'onLimpidClick'");
        viewTvLimpidGq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLimpidClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_limpid_lc, "method 'onLimpidClick'");
        viewTvLimpidLc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLimpidClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_btn_back, "method 'onViewClicked'");
        viewVideoBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_audio, "method 'onViewClicked'");
        viewIvAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target into a local before clearing the field lets the nulling below proceed,
        // while any later unbind sees null and throws.
        CoursePlayerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every fragment field assigned in the constructor is cleared, so the fragment keeps no
        // view references once its view is gone.
        target.player = null;
        target.touchView = null;
        target.imgFullwindow = null;
        target.imgPlayer = null;
        target.seek = null;
        target.tvPlayedTime = null;
        target.tvTotalTime = null;
        target.tvVideoTitle = null;
        target.llProgress = null;
        target.videoBottomLayout = null;
        target.videoTopLayout = null;
        target.tvLimpid = null;
        target.llLimpidSelected = null;
        target.imgBackgroundPlay = null;
        target.currentLimpid = null;
        target.videoImgMenu = null;
        target.rlPlay = null;
        target.recyclerView = null;
        target.llCatalogView = null;
        target.tvMultiple = null;
        target.tvDefinition = null;
        target.viewMultiple = null;
        target.viewDefinition = null;
        target.viewAudio = null;
        target.viewRight = null;

        // Each listener view is detached and then dropped. This relies on the constructor having
        // assigned every one of the 14 fields.
        viewImgFullwindow.setOnClickListener(null);
        viewImgFullwindow = null;
        viewImgPlayer.setOnClickListener(null);
        viewImgPlayer = null;
        viewTvLimpid.setOnClickListener(null);
        viewTvLimpid = null;
        viewLlLimpidSelected.setOnClickListener(null);
        viewLlLimpidSelected = null;
        viewImgBackgroundPlay.setOnClickListener(null);
        viewImgBackgroundPlay = null;
        viewTvLimpidBq.setOnClickListener(null);
        viewTvLimpidBq = null;
        viewVideoImgMenu.setOnClickListener(null);
        viewVideoImgMenu = null;
        viewLlCatalogView.setOnClickListener(null);
        viewLlCatalogView = null;
        viewTvMultiple.setOnClickListener(null);
        viewTvMultiple = null;
        viewTvDefinition.setOnClickListener(null);
        viewTvDefinition = null;
        viewTvLimpidGq.setOnClickListener(null);
        viewTvLimpidGq = null;
        viewTvLimpidLc.setOnClickListener(null);
        viewTvLimpidLc = null;
        viewVideoBtnBack.setOnClickListener(null);
        viewVideoBtnBack = null;
        viewIvAudio.setOnClickListener(null);
        viewIvAudio = null;

        // The base unbind runs last, after this class has released what it added, mirroring the
        // constructor where super ran first.
        super.unbind();
    }
}
