/*
 * Lists a lecturer's introduction as rows built from the lecturer's detail entries, each row
 * showing a title and its content. The LecturerBean passed to the constructor supplies the list,
 * and initViewData builds an inline adapter over lecturer.details.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;

/**
 * Lint is silenced for the non-default constructor that passes in the lecturer.
 */
@SuppressLint("ValidFragment")
public class LecturerIntroFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LecturerBean lecturer;

    public LecturerIntroFragment(LecturerBean lecturer) {
        this.lecturer = lecturer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViewData() {
        initRecyclerView();
    }

    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter wraps lecturer.details directly, so there is one row for each detail entry.
        BaseQuickAdapter<LecturerBean.DetailsBean, BaseViewHolder> adapter
                = new BaseQuickAdapter<LecturerBean.DetailsBean, BaseViewHolder>(
                R.layout.item_lecturer_intro, lecturer.details) {
            @Override
            protected void convert(BaseViewHolder helper, LecturerBean.DetailsBean item) {
                bindDetail(helper, item);
            }

            /**
             * 绑定详情
             * @param helper
             * @param detailsBean
             */
            protected void bindDetail(BaseViewHolder helper, LecturerBean.DetailsBean detailsBean) {
                helper.setText(R.id.tv, detailsBean.title);
                helper.setText(R.id.tv_content, detailsBean.content);

                // After the texts are set, both text views get the shared style from TextUtil.
                TextUtil.applyStyle(helper.getView(R.id.tv));
                TextUtil.applyStyle(helper.getView(R.id.tv_content));
            }
        };
        recyclerView.setAdapter(adapter);


    }
}
