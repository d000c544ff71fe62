/*
 * Shows a web page in a WebView and changes its behaviour by the integer "type" extra from the
 * launching intent. Type 1 adds a year picker to the title bar, and each choice reloads the page
 * with the login user id and the chosen year as query parameters. Type 9 reads course and SCORM
 * beans and starts a one-second timer that records study time through a StudyRecorder until the
 * screen is destroyed. Depending on type, back navigation either closes the screen or steps back
 * in the page history.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.view.View;
import android.webkit.WebView;


import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.callerix.cloudclassroom_gxygwypx.view.WebViewHelper;

import java.util.List;

public class BaseWebActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    private DatePopup yearPicker;//年度选择器
    private WebViewHelper webHelper;
    /**
     * Holds 0 when the intent has no "type" extra. It picks the setup branch and the back
     * behaviour.
     */
    int type;
    String baseUrl, currentYear;
    /**
     * Index into years of the last picked year. It is handed back to the picker so the picker
     * reopens on that entry.
     */
    private int selectedIndex=0;
    List<String>years;

    //SCROM行为记录器
    private StudyRecorder scormTracker;
    /**
     * Set only for type 9 and disposed in callDestroy, which ends the emitting loop.
     */
    private Disposable scormTimer;
    private CourseBean courseBean;
    private ScormBean scormBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViewData() {
        // The helper is created before any branch because back handling and callDestroy use it
        // whatever the type.
        webHelper = new WebViewHelper(this, webView);
        webHelper.setupWebView();
        String url = getIntent().getStringExtra("url");

        String title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        tvTitleBar.setText(title);
        if (type == 1) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.mipmap.schedule_ico);
            years = (List<String>) getIntent().getSerializableExtra("year");
            initYearPicker();
            baseUrl=url;
            // The first load sends an empty year. For example, baseUrl "B" and user id 42 give
            // "B?user_id=42&year=".
            url = baseUrl + "?user_id=" + MyApplication.getLoginUserId() + "&year=";
        }else if (type==9){
            courseBean = (CourseBean) getIntent().getSerializableExtra("courseBean");
            scormBean= (ScormBean) getIntent().getSerializableExtra("scormBean");
            // The title taken from the intent is replaced by the SCORM item's sco_name, so
            // scormBean must be present for type 9.
            tvTitleBar.setText(scormBean.sco_name);
            scormTracker=new StudyRecorder(courseBean,scormBean);
            startScormTimer();
        }
        LogUtil.log(url);
        // The page is loaded only when the url is non-empty. Otherwise the WebView stays blank.
        if (!TextUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initRetrievingData() {

    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Types 1, 2 and -1 close the screen. Any other type steps back through the
                // helper.
                if (type == 1 || type == 2||type==-1) {
                    finish();
                }
                else {
                    webHelper.goBack();
                }

                break;
            case R.id.iv_right:
                // The picker exists only for type 1, and it opens only when at least one year was
                // supplied.
                if (yearPicker!=null && years!=null && years.size()>0) {
                    yearPicker.setSelectedIndex(selectedIndex);
                    yearPicker.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only types 1 and 2 close the screen here, so for type -1 the system back key goes
        // through goBack while the title-bar button closes the screen.
        if(type == 1 || type == 2){
            finish();
        }else {
            webHelper.goBack();
        }
    }

    @Override
    public void callDestroy() {
        super.callDestroy();
        // The emitting loop checks isDisposed on each pass, so disposing ends the ticks.
        if (scormTimer != null) {
            scormTimer.dispose();
        }
        webHelper.release();
        webHelper = null;
    }

    void initYearPicker() {
        yearPicker = new DatePopup(this, years, ivRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int position) {
                selectedIndex=position;
                currentYear = years.get(position);
                // Picking position 2, for example, stores 2 as selectedIndex and reloads the page
                // with years.get(2) after "&year=".
                webView.loadUrl(baseUrl + "?user_id=" + MyApplication.getLoginUserId() + "&year=" + currentYear);
            }
        });
    }

    public void startScormTimer() {
        scormTimer = Observable.create(new ObservableOnSubscribe<Integer>() {//创建一个被观察者
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // Emits one tick per second until the screen disposes the timer on destroy.
                for (int i = 0; i >= 0 && !emitter.isDisposed(); i++) {
                    try {
                        Thread.sleep(1000);
                        emitter.onNext(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())//发送事件的线程
                .observeOn(AndroidSchedulers.mainThread())//处理事件的线程
                .subscribe(new Consumer<Integer>() {//创建了一个观察者，并作为参数传入subscribe()方法

                    @Override
                    public void accept(Integer second) {
                        // Each tick adds one second of session time, sets lesson location to 0 and
                        // saves the record.
                        scormTracker.addSessionTime(1);
                        scormTracker.setLessonLocation(0);
                        scormTracker.saveStudy();
                    }
                });
    }

}
