/* Small working replacement for RollViewPager (com.jude:rollviewpager, not served): an auto-playing banner
   over the support ViewPager with a dot hint. Written from the app's calls. */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
