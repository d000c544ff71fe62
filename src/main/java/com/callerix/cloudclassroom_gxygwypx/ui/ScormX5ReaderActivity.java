package com.callerix.cloudclassroom_gxygwypx.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.app.ActionBar;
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

/**
 * Opens a local course file in TbsReaderView and records study time every second while the screen
 * is open.
 */
public class ScormX5ReaderActivity extends BaseActivity {
	@BindView(R.id.fl_content)
	FrameLayout flContent;

	private StudyRecorder courseStudyUtil;
	private Disposable learningTimer;
	private ScormBean scormBean;
	private CourseBean courseBean;
	private TbsReaderView mTbsReaderView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_x5_read;
	}

	@Override
	public void initViewData() {
		courseBean = (CourseBean) getIntent().getSerializableExtra("courseBean");
		scormBean = (ScormBean) getIntent().getSerializableExtra("scormBean");
		tvTitleBar.setText(scormBean.sco_name);
		courseStudyUtil = new StudyRecorder(courseBean, scormBean);
		mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
			@Override
			public void onCallBackAction(Integer integer, Object o, Object o1) {

			}
		});
		flContent.addView(mTbsReaderView, new LinearLayout.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		String path = getIntent().getStringExtra("file_path");
		// file_path must be present; a null extra makes the File constructor throw before
		// displayFile runs.
		File file = new File(path);
		displayFile(file);
		getLearningtime();
	}

	public void displayFile(File file) {
		if (null == file || TextUtils.isEmpty(file.toString())) {
			return;
		}
		// The reader's temp folder is made under the app cache dir and handed to the reader.
		File scormFilePath = new File(FileUtil.getCacheDir(), "TbsReaderTemp");
		if (!scormFilePath.exists()) {
			scormFilePath.mkdir();
		}

		//加载文档
		Bundle bundle = new Bundle();
		bundle.putString("filePath", file.toString());
		bundle.putString("tempPath", scormFilePath.toString());

		// preOpen takes the extension without the dot; when it refuses the type, the screen closes
		// with a message.
		if (mTbsReaderView.preOpen(getFileType(file.toString()), false)) {
			mTbsReaderView.openFile(bundle);
		} else {
			ToastUtil.show(getString(R.string.hint_open_file_error));
			finish();
		}
	}

	/**
	 * Returns the text after the last dot, e.g. "a/b.pdf" gives "pdf". Returns empty text for
	 * empty input or a name with no dot.
	 */
	private String getFileType(String paramString) {
		String str = "";

		if (TextUtils.isEmpty(paramString)) {
			return str;
		}
		int i = paramString.lastIndexOf('.');
		if (i <= -1) {
			return str;
		}
		return paramString.substring(i + 1);
	}

	/**
	 * 记录学习时长
	 */
	public void getLearningtime() {
		learningTimer = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) {
				int i = 0;
				// Emits 0, 1, 2 … once a second until the screen disposes the timer on destroy.
				while (i >= 0 && !emitter.isDisposed()) {
					try {
						Thread.sleep(1000);
						emitter.onNext(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer i) {
				// Each tick adds one second of session time, resets the lesson location to 0 and
				// saves the record.
				courseStudyUtil.addSessionTime(1);
				courseStudyUtil.setLessonLocation(0);
				courseStudyUtil.saveStudy();
			}
		});
	}

	@OnClick(R.id.iv_back)
	public void onViewClicked() {
		finish();
	}


	@Override
	public void callDestroy() {
		// The reader is stopped before the base teardown.
		mTbsReaderView.onStop();
		if (learningTimer != null) {
			learningTimer.dispose();
		}
		super.callDestroy();
	}
}
