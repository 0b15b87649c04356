/*
 * Shows a picture from a local content URI, or from any other address through xUtils' image
 * loader.
 */
package edu.dorreria.utils;

import android.net.Uri;
import android.widget.ImageView;

import org.xutils.x;

public class ImageUtil {

    /**
     * 显示图片：content:// 直接设置，其余（http地址等）交给 xUtils 加载
     */
    public static void displayImage(ImageView imageView, String url) {
        // url must not be null, since startsWith is called on it.
        if (url.startsWith("content://")) {
            imageView.setImageURI(Uri.parse(url));
        } else {
            x.image().bind(imageView, url);
        }
    }
}
