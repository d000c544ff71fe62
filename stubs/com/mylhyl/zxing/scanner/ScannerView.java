// Stand-in for mylhyl zxing.scanner's ScannerView (not served). Plain: there is no camera here, so it
// is an empty frame that never decodes anything; its calls do nothing.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
    }

    public void setScannerOptions(ScannerOptions scannerOptions) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restartPreviewAfterDelay(long delayMS) {
    }
}
