/*
 * Builds image URLs by appending image-processing suffixes or a host prefix, with sizes based on
 * screen width taken from AiduoduoApp.
 */
package com.mm.aiduoduo.util;

import android.text.TextUtils;

import com.mm.aiduoduo.AiduoduoApp;

public class UrlUtils {
    public static String fullAttachentUrl(String url) {
        return url;
    }
    
    public static String fullWexinAttachentUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            
            return url + "?imageMogr2/thumbnail/400x";
        }
        return url;
    }

    /**
     * An empty value or the literal 'null' falls back to a default portrait path. Any value not
     * starting with 'http' then gets the CDN base put in front.
     */
    public static String fullPortraitUrl(String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            url = "portrait/1.png";
        }
        if (!url.startsWith("http")) {
            url = "http://cdn.example/" + url;
        }
        
        return url;
    }
    
    public static String fullScreenWidthPicture(String url) {
        int screenWidth = AiduoduoApp.getScreenWidth();
        return url + "?imageMogr2/thumbnail/" + screenWidth;
    }
    
    public static String forumThumbImage(String url) {
        // Integer division runs first, so a 1080-pixel screen gives 1080/3*2 = 720.
        return url + "?imageView2/4/w/" + AiduoduoApp.getScreenWidth()/3*2;
    }
    

}
