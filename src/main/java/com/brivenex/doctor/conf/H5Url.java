package com.brivenex.doctor.conf;

/**
 * H5页面链接地址
 */
public final class H5Url {

    /**协议页面*/
    public static final String ProtocalUrl = "http://app.medreview.example/mobile/userPrivacy";

    // h5home
    public static final String Home = "mobile/index";
    // h5PeerReview
    public static final String PeerReview = "mobile/review";
    // h5Explore
    public static final String Explore = "mobile/meeting/list";
    // h5Explore_url
    public static final String Explore_url = "http://q.eqxiu.com/s/hHQh68T4?eqrcode=1";
    // doc下载地址
    public static final String DownLoadUrl = "http://www.medreview.example";
}
