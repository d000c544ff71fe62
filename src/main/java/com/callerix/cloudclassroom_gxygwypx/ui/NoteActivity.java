/*
 * Lists the notes a user has written for one course, lets the user delete a note after confirming,
 * and opens the editor for a new note or an existing one. The box and course read from the intent
 * in setupRecyclerView feed both the list request (code 4097) and the delete request (code 4099),
 * and onNetSuccess tells the two replies apart by request code. Each reply's notes are appended to
 * the notes list, and the id of the list's last note becomes the cursor for the next request. An
 * event-bus signal clears both the list and the cursor and reloads.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.NoteAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.BaseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JNoteBean;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 笔记功能界面
 */
public class NoteActivity extends BaseActivity {

    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_num)
    TextView tvNum;

    private CourseBean course;
    private NoteAdapter adapter;
    private List<JNoteBean.NoteBean> notes = new ArrayList<>();
    private String noteFileName = "note.json";
    private String lastNoteId = "";//列表中最后一条笔记的ID

    private JBoxBean.BoxBean box;
    /**
     * Index in notes of the most recently confirmed delete. The 4099 reply removes whatever sits
     * at this index, so it must still point at the same note when that reply arrives.
     */
    private int pendingDeletePosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    public void initViewData() {
        // Registering here lets onEvsNoteUpdate receive the reload signal while this screen
        // exists.
        EventBusHelper.register(this);
        this.ivRight.setVisibility(View.VISIBLE);
        this.ivRight.setImageResource(R.mipmap.iv_note);
        // Must run before requestNotes, because it reads the box and course extras that the
        // request needs.
        setupRecyclerView();
        requestNotes();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void setupRecyclerView() {
        // Both extras are required: box supplies the title and the list URL, and course supplies
        // the course id used by every request here.
        this.box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        this.course = (CourseBean) getIntent().getSerializableExtra("coursebean");
        this.tvTitleBar.setText(this.box.tool_name);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the notes list, and each reply hands that same list back
        // through setNewData.
        this.adapter = new NoteAdapter(this.notes);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                // Draws a bottom line of width 1.0 in colorBg under every row.
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, ContextCompat.getColor(NoteActivity.this, R.color.colorBg), 1.0F, 0.0F, 0.0F)
                        .create();
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    // Delete icon: nothing is sent until the user confirms in a dialog that cannot
                    // be cancelled, only answered.
                    case R.id.iv_del:
                        ConfirmDialog alertDialog = new ConfirmDialog.Builder(NoteActivity.this)
                                .setTitle(R.string.tv_tip)
                                .setMessage(R.string.hint_delete_note)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Stored before posting so the 4099 reply knows which row
                                        // to drop; a second confirm before that reply arrives
                                        // overwrites it.
                                        pendingDeletePosition = position;
                                        RequestParams params = RequestParamsFactory.createCourseNoteIdParams(
                                                interfacesBean.course_note_delete,
                                                course.course_id + "",
                                                notes.get(position).id);
                                        HttpClient.getInstance().post(4099, params, NoteActivity.this);
                                    }
                                })
                                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        break;
                    // Note icon: opens the editor in note mode (type 4097) with this note's id and
                    // text, so the editor works on the existing note instead of adding a new one.
                    case R.id.iv_note:
                        Intent intent = new Intent(NoteActivity.this, EvaluateOrNoteActivity.class);
                        intent.putExtra("type", 4097);
                        intent.putExtra("course_id", course.course_id + "");
                        intent.putExtra("note_id", notes.get(position).id);
                        intent.putExtra("notes",notes.get(position).notes);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends lastNoteId as the paging cursor, so callers that want a full reload must clear notes and the cursor
     * first, as the update event does.
     */
    void requestNotes() {
        // lastNoteId is empty before any notes have been loaded and after the update signal.
        RequestParams params = RequestParamsFactory.createCourseNoteParams(
                box.tool_url, course.course_id + "", lastNoteId);
        HttpClient.getInstance().post(4097, params, this);
    }

    @Override
    public void initRetrievingData() {
        // Retry path: it reuses the current cursor, so the notes already shown are kept and the
        // reply is appended to them.
        requestNotes();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        // Clears any no-data or network-error view shown earlier, before either kind of reply is
        // handled.
        dismissDataOrNet();
        if (apiResult.requestCode == 4097) {
            JNoteBean noteResult = GsonUtil.getGson().fromJson(apiResult.body, JNoteBean.class);
            // Appends instead of replacing, so the list grows request by request until
            // onEvsNoteUpdate clears it.
            this.notes.addAll(noteResult.note);
            if (this.notes.size() > 0) {
                // Cursor for the next request; for example, after notes a, b and c are loaded it
                // becomes c's id. It is left unchanged while the list is empty.
                this.lastNoteId = this.notes.get(this.notes.size() - 1).id;
            }
            // The count comes from the reply's note_size, not from notes.size(), so it need not
            // match the number of rows loaded.
            this.tvNum.setText("(" + noteResult.note_size + ")");
            this.adapter.setNewData(this.notes);
        } else if (apiResult.requestCode == 4099) {
            BaseBean deleteResult = GsonUtil.getGson().fromJson(apiResult.body, BaseBean.class);
            // Only status 1 removes the row. The server's message is toasted whether or not the
            // delete succeeded.
            if (deleteResult.status == 1) {
                this.notes.remove(pendingDeletePosition);
                this.adapter.setNewData(this.notes);
            }
            ToastUtil.show(deleteResult.message);
        }
        // Checked after either reply, so deleting the last remaining note also switches the screen
        // to the empty view.
        if (this.notes.size() == 0) {
            showNoData();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Passes the error code to showDataOrNet, which chooses what the screen shows for it.
        showDataOrNet(apiError.errorCode);
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                //新增的时候不会设置笔记ID
                Intent intent = new Intent(this, EvaluateOrNoteActivity.class);
                intent.putExtra("type", 4097);
                intent.putExtra("course_id", course.course_id + "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, where the list and the adapter are also changed. Clearing the
     * cursor as well as the list makes requestNotes start again from an empty cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsNoteUpdate(ResultHolders.EmptySignal signal) {
        this.notes.clear();
        this.lastNoteId = "";
        requestNotes();
    }
}
