// Stand-in for TextBannerView's ITextBannerItemClickListener (not served): the shown item was tapped.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
