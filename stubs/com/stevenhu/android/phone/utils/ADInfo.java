/* Small working replacement for the banner helpers ADInfo/ViewFactory (blog demo code, not served) that go with
   the CycleViewPager banner. Written from the app's calls. */
package com.stevenhu.android.phone.utils;

/** One banner entry: the image url, the link it opens (content), its title and description. */
public class ADInfo {

    private String url;
    private String content;
    private String title;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
