// Stand-in for youth Banner 1.4's listener.OnBannerListener (not served): a banner page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
