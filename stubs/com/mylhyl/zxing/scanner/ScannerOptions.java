// Stand-in for mylhyl zxing.scanner's ScannerOptions (not served): the look of the scan frame and the
// formats to scan for. Plain: the stand-in ScannerView has no camera and draws no frame, so the
// Builder's settings are not kept.
package com.mylhyl.zxing.scanner;

import com.google.zxing.BarcodeFormat;

public class ScannerOptions {

    public static class Builder {

        public Builder setFrameStrokeColor(int color) {
            return this;
        }

        public Builder setFrameStrokeWidth(float width) {
            return this;
        }

        public Builder setScanMode(BarcodeFormat... formats) {
            return this;
        }

        public Builder setLaserLineColor(int color) {
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            return this;
        }

        public Builder setTipText(String text) {
            return this;
        }

        public Builder setTipTextSize(int size) {
            return this;
        }

        public Builder setTipTextColor(int color) {
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions();
        }
    }
}
