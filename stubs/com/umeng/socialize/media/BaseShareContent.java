// Stand-in for umeng social's BaseShareContent: text, title, link and image shared to one
// platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private final SHARE_MEDIA target;
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent(SHARE_MEDIA target) {
        this.target = target;
    }

    public SHARE_MEDIA getTarget() {
        return target;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    /** What the share panel shows: title, text, link and image, one a line (unset ones left out). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object part : new Object[]{title, shareContent, targetUrl, shareImage}) {
            if (part != null) {
                sb.append(sb.length() > 0 ? "\n" : "").append(part);
            }
        }
        return sb.toString();
    }
}
