/*
 * Scans QR codes with the camera and acts on what it reads. A link that contains the download
 * address and a qrcode parameter opens a confirm dialog titled from the link, and confirming posts
 * that code to the code-login check endpoint. When the screen was started with a box, plain-text
 * codes are posted instead to the box's tool URL. A successful response shows the server message
 * and closes the screen, while an error shows the message and resumes scanning. Camera permission
 * is checked first, and the scanner view is configured only once permission is granted.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScannerActivity extends BaseActivity implements OnScannerCompletionListener {

    @BindView(R.id.scanner_view)
    ScannerView scannerView;
    private JBoxBean.BoxBean box;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 800 matches the request code passed to requestPermissions in initViewData.
            case 800: {
                // An empty result array, as when the request is interrupted, counts as a denial:
                // the toast shows and the scanner is never configured.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanning();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.camera_permission_required, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void initViewData() {
        // Without the grant the permission request goes out, and startScanning waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 800);
        } else {
            startScanning();
        }
        tvTitleBar.setText(getIntent().getStringExtra("title"));
        // Only startWithBox puts a box; startWithTitle leaves it null, which turns off the
        // plain-text branch in onScannerCompletion.
        box = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
    }

    void startScanning() {
        scannerView.setOnScannerCompletionListener(this);
        // Only QR_CODE is decoded; the frame, corner and laser colors come from the app's main
        // tone.
        ScannerOptions.Builder options = new ScannerOptions.Builder().setFrameStrokeColor(Color.RED)
                .setFrameStrokeWidth(2.0F).setScanMode(new BarcodeFormat[]{BarcodeFormat.QR_CODE})
                .setLaserLineColor(MyApplication.getColorById(R.color.colorMainTone)).setFrameCornerColor(MyApplication.getColorById(R.color.colorMainTone))
                .setFrameStrokeColor(MyApplication.getColorById(R.color.colorMainTone)).setTipText("").setTipTextSize(19).setTipTextColor(Color.WHITE);
        scannerView.setScannerOptions(options.build());
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        // The scanner view follows the activity's resume and pause so that scanning runs only
        // while the screen is in front.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap) {
        String qrcode = result.getText();
        // Both substrings must appear; for example a download link ending in "?qrcode=X&title=Y"
        // gives loginCode X and dialog message Y.
        if (qrcode.contains(interfacesBean.download) && qrcode.contains("qrcode")) {
            Uri uri = Uri.parse(qrcode);
            final String loginCode = uri.getQueryParameter("qrcode");
            String title = uri.getQueryParameter("title");
            ConfirmDialog confirmDialog = new ConfirmDialog.Builder(this)
                    .setTitle(R.string.tv_tip).setMessage(title)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpClient.getInstance().post(
                                    36865,
                                    RequestParamsFactory.createQrcodeParams(interfacesBean.login_checkCodeLogin, loginCode),
                                    ScannerActivity.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Not cancelable, so the dialog closes only through its two buttons.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else if (box != null && parsedResult.getType() == ParsedResultType.TEXT) {
            // A sign-in code is sent to the box's tool; the home scan (startWithTitle) has no box.
            HttpClient.getInstance().post(36865, RequestParamsFactory.createQrcodeAltParams(box.tool_url, qrcode), this);
        } else {
            ToastUtil.show(getString(R.string.hint_scanner_qr_code));
        }
        // This runs after every branch, so the preview restarts one second later even while the
        // dialog is open or a request is pending.
        scannerView.restartPreviewAfterDelay(1000L);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // Every successful response, whatever its request code, shows the server message and
        // closes the scanner.
        if (result.requestCode == 36865) {
            ToastUtil.show(result.resultMessage);
            finish();
        } else {
            ToastUtil.show(result.resultMessage);
            finish();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        ToastUtil.show(error.resultMessage);
        // Scanning resumes after a second so the user can try another code.
        scannerView.restartPreviewAfterDelay(1000L);
    }

    /**
     * Launches without a box, so only download-link codes are acted on.
     */
    public static void startWithTitle(Context context, String title, int type) {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Launches with a box, which also enables the plain-text sign-in branch.
     */
    public static void startWithBox(Context context, String title, int type, ClazzBean clazzBean, JBoxBean.BoxBean box) {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra("box", box);
        intent.putExtra("classbean", clazzBean);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
