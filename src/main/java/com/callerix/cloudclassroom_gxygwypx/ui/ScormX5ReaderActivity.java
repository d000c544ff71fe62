/*
 * Shows a downloaded course file in an embedded document reader view and records study time while
 * the file is open. initViewData reads the course, the SCO and the file path from the intent,
 * opens the file, and starts a timer. On each tick the timer adds one second of session time on
 * the main thread and saves the record. callDestroy stops the reader and disposes the timer, which
 * ends the timer's loop.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;


import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class ScormX5ReaderActivity extends BaseActivity {
	@BindView(R.id.fl_content)
	FrameLayout flContent;

	private StudyRecorder studyRecorder;
	private Disposable learningTimer;
	private ScormBean scormBean;
	private CourseBean courseBean;
	private TbsReaderView readerView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_x5_read;
	}

	@Override
	public void initViewData() {
		courseBean = (CourseBean) getIntent().getSerializableExtra("courseBean");
		scormBean = (ScormBean) getIntent().getSerializableExtra("scormBean");
		tvTitleBar.setText(scormBean.sco_name);
		studyRecorder = new StudyRecorder(courseBean, scormBean);
		readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
			@Override
			public void onCallBackAction(Integer actionType, Object args, Object result) {

			}
		});
		flContent.addView(readerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The file_path extra must be present, because new File(null) throws NullPointerException.
		String path = getIntent().getStringExtra("file_path");
		File file = new File(path);
		displayFile(file);
		startLearningTimer();
	}

	public void displayFile(File file) {
		// Returns without opening anything when the file is null or its path is empty.
		if (null == file || TextUtils.isEmpty(file.toString())) {
			return;
		}
		// The reader's temp folder is made under the app cache dir and handed to the reader.
		File tempDir = new File(FileUtil.getCacheDir(), "TbsReaderTemp");
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}

		//加载文档
		Bundle bundle = new Bundle();
		bundle.putString("filePath", file.toString());
		bundle.putString("tempPath", tempDir.toString());

		// preOpen is checked with the file extension first; false shows an error toast and closes
		// the screen.
		if (readerView.preOpen(getFileType(file.toString()), false)) {
			readerView.openFile(bundle);
		} else {
			ToastUtil.show(getString(R.string.hint_open_file_error));
			finish();
		}
	}

	private String getFileType(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		// For example "/x/course.pdf" gives "pdf", and a path with no dot gives "".
		int dotIndex = path.lastIndexOf('.');
		if (dotIndex <= -1) {
			return "";
		}
		return path.substring(dotIndex + 1);
	}

	/**
	 * 记录学习时长
	 */
	public void startLearningTimer() {
		learningTimer = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) {
				// The i >= 0 test also ends the loop if the counter wraps past Integer.MAX_VALUE.
				int i = 0;
				// Emits 0, 1, 2 … once a second until the screen disposes the timer on destroy.
				while (i >= 0 && !emitter.isDisposed()) {
					try {
						Thread.sleep(1000);
						emitter.onNext(i);
					} catch (InterruptedException e) {
						// An interrupt skips that tick's emission; the loop then checks isDisposed
						// again before going on.
						e.printStackTrace();
					}
					i++;
				}
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer second) {
				// Each tick adds one second whatever value was emitted, sets lesson location 0 and
				// saves at once.
				studyRecorder.addSessionTime(1);
				studyRecorder.setLessonLocation(0);
				studyRecorder.saveStudy();
			}
		});
	}

	@OnClick(R.id.iv_back)
	public void onViewClicked() {
		finish();
	}


	@Override
	public void callDestroy() {
		// Stops the reader and disposes the timer before the base teardown runs.
		readerView.onStop();
		if (learningTimer != null) {
			learningTimer.dispose();
		}
		super.callDestroy();
	}
}
