/*
 * Loads the user's learning-interest tags from the server with request code 0 and shows them as
 * selectable chips in a TagFlowLayout, preselecting those the server flags with interest_selected
 * == 1. Chip taps rebuild selectedInterests from the positions the layout reports. Tapping
 * tv_select posts the chosen names as a JSON array with request code 1, and a success for that
 * code leaves the screen. Leaving goes through exitToNext, which depends on the "type" extra read
 * at start. Both network callbacks branch on the codes 0 and 1, which tie each call to its
 * handler.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JStudyInterestBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.http.RequestParams;

/**
 * 学习兴趣标签
 */
public class LearnInterestActivity extends BaseActivity {
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    /**
     * Values of the "type" intent extra: TYPE_SELECT makes exitToNext only close this screen, any
     * other value forwards to MainActivity.
     */
    final int TYPE_DEFAULT = 0;
    final int TYPE_SELECT = 1;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    /**
     * Every tag from the load response, in server order; chip positions in the flow layout are
     * indexes into this list.
     */
    private List<JStudyInterestBean.InterestBean> interests = new ArrayList<>();

    /**
     * Tags currently chosen, kept in step with the flow layout's selection; their names are what
     * tv_select submits.
     */
    private List<JStudyInterestBean.InterestBean> selectedInterests = new ArrayList<>();
    private TagAdapter<JStudyInterestBean.InterestBean> tagAdapter;

    private int type = TYPE_DEFAULT;

    @Override
    public int getLayoutId() {
        return R.layout.activity_learn_interest;
    }

    @Override
    public void initViewData() {

        // A missing extra falls back to TYPE_DEFAULT, so the screen then opens MainActivity when
        // it exits.
        type = getIntent().getIntExtra("type", TYPE_DEFAULT);
        loadInterests();
    }

    /**
     * Indexes into interests that the server flagged as selected; handed to the adapter as its
     * starting selection.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    /**
     * Runs only after the load response, because the adapter wraps the interests list that the
     * response fills.
     */
    private void setupFlowLayout() {
        mFlowLayout.setAdapter(tagAdapter = new TagAdapter<JStudyInterestBean.InterestBean>(interests) {
            @Override
            public View getView(FlowLayout parent, int position, JStudyInterestBean.InterestBean interest) {
                // Each chip is inflated from item_interest_tv with attachToRoot false, so the flow
                // layout adds the view itself.
                TextView tv = (TextView) LayoutInflater.from(LearnInterestActivity.this)
                        .inflate(R.layout.item_interest_tv, mFlowLayout, false);
                tv.setText(interest.interest_name);
                return tv;
            }
        });
        // 设置默认选择
        tagAdapter.setSelectedList(selectedPositions);

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Empties the list, then rebuilds it from the full set of positions the layout
                // passes, so chips tapped off drop out. Example: after deselecting position 1 from
                // {0,1,2}, the set is {0,2} and only interests 0 and 2 remain.
                selectedInterests.removeAll(selectedInterests);

                for (Integer position : selectPosSet) {
                    selectedInterests.add(interests.get(position));
                }
            }
        });
    }

    /**
     * Request code 0 marks this as the tag load in onNetSuccess and onNetError.
     */
    void loadInterests() {
        HttpClient.getInstance().post(
                0,
                RequestParamsFactory.createUserParamsWithExtra(
                        interfacesBean.learning_interest,
                        "studyInterest.json"
                ),
                this);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        if (apiResult.requestCode == 0) {
            JStudyInterestBean interestBean = GsonUtil.getGson().fromJson(
                    apiResult.body,
                    JStudyInterestBean.class
            );
            interests.addAll(interestBean.interest);
            // Positions are recomputed from scratch; a tag counts as selected only when
            // interest_selected is exactly 1. Example: flags [0,1,1] give positions {1,2}, and
            // those two tags also go into selectedInterests.
            selectedPositions.removeAll(selectedPositions);
            for (int i = 0; i < interests.size(); i++) {
                if (interests.get(i).interest_selected == 1) {
                    selectedPositions.add(i);
                    selectedInterests.add(interests.get(i));
                }
            }

            setupFlowLayout();
        } else if (apiResult.requestCode == 1) {
            // Code 1 is the save request sent from tv_select; once it succeeds the screen exits.
            exitToNext();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Both codes only show the server's message; the screen stays open so the user can try
        // again or leave.
        if (apiError.requestCodeValue == 0) {
            ToastUtil.show(apiError.resultMessage);

        } else if (apiError.requestCodeValue == 1) {
            ToastUtil.show(apiError.resultMessage);

        }

    }

    @OnClick({R.id.tv_select, R.id.iv_break})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                RequestParams params = RequestParamsFactory.createUserParams(
                        interfacesBean.learning_interest_select);
                // Copies the names in selection order into an array so Gson writes a plain JSON
                // string array, for example ["A","B"]; with nothing selected it sends [].
                String[] selectedNames = new String[selectedInterests.size()];
                for (int i = 0; i < selectedInterests.size(); i++) {
                    selectedNames[i] = selectedInterests.get(i).interest_name;

                }
                params.addParameter("interest",
                        GsonUtil.getGson().toJson(selectedNames));
                HttpClient.getInstance().post(
                        1,
                        params,
                        this);

                break;
            case R.id.iv_break:
                exitToNext();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitToNext();
    }

    void exitToNext() {
        // With TYPE_SELECT only this screen closes; otherwise MainActivity is started before this
        // one finishes.
        if (type == TYPE_SELECT) {
            finish();
        } else {
            this.startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }
}
