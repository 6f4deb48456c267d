/* Small working replacement for RollViewPager (com.jude:rollviewpager, not served): an auto-playing banner
   over the support ViewPager with a dot hint. Written from the app's calls. */
package com.jude.rollviewpager;

/** The page marker under the banner. */
public interface HintView {

    /** The banner now has this many pages. */
    void initView(int length);

    /** Page current is on screen. */
    void setCurrent(int current);
}
