/*
 * Groups app-wide helpers for image display, network checks and device identity, most of them
 * reading shared state on AiduoduoApp. Image URLs on the CDN get a quality suffix chosen from
 * stored user preferences. Those preferences are opened once on first use and kept in a static
 * field. check3G combines the wifi and mobile checks to show a toast once, tracked by a flag on
 * AiduoduoApp. getDeviceId works out an identifier once and saves it, so later calls return the
 * stored value.
 */
package com.mm.aiduoduo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.protocol.PHOTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.UUID;

import org.json.JSONObject;

public class AiduoduoUtils {
    /**
     * Opened on first use by initSharedUser and reused by every later call.
     */
    static SharedPreferences shared_user = null;

    private static void initSharedUser() {

        if (shared_user == null) {
            shared_user = AiduoduoApp.appContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
    }

    public static void displayImage(PHOTO photo, ImageView target) {
        initSharedUser();

        AiduoduoApp.imageLoader.displayImage(photo.thumb, target, AiduoduoApp.options);
    }

    /**
     * The url must not be null, since contains is called on it directly.
     */
    public static void displayImage(String url, ImageView target) {
        int quality = getImageQuality();
        ImageLoader loader = AiduoduoApp.imageLoader;

        if (url.contains("cdn.example")) { //只对七牛的图片才进行图片优化

            // If the URL already has a query, only the quality part is appended. With quality 50,
            // 'a.jpg' becomes 'a.jpg?imageView2/4/q/50', while 'a.jpg?x' becomes 'a.jpg?x/q/50'.
            if (url.contains("?")) {
                url += "/q/" + quality;
            } else {
                url += "?imageView2/4/q/"+ quality;
            }
        }

        loader.displayImage(url, target, AiduoduoApp.options);
    }

    public static void displayQiniuImage(PHOTO photo, ImageView target) {
        String url = UrlUtils.fullScreenWidthPicture(photo.url);
        displayImage(url, target);
    }

    // 只显示图片的按钮配上的文字
    public static TextView iconWord(Context context, String word) {
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextSize(10);
        return text;
    }

    // 文字放在按钮所在的 FrameLayout 底部
    public static void addIconWord(ImageView icon, String word) {
        ((FrameLayout) icon.getParent()).addView(iconWord(icon.getContext(), word), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The 'imageType' preference decides: 'high' gives 85 and 'low' gives 50. Any other value,
     * including the default 'mind', gives 85 unless the stored 'netType' is something other than
     * 'wifi', in which case it gives 50.
     */
    public static int getImageQuality() {
        initSharedUser();
        int quality = 85;
        String imageType = shared_user.getString("imageType", "mind");
        if (imageType.equals("high")) {
            quality = 85;
        } else if (imageType.equals("low")) {
            quality = 50;
        } else {
            if (!shared_user.getString("netType", "wifi").equals("wifi")) {
                quality = 50;
            }
        }
        
        return quality;
    }

    /**
     * Returns true for any active mobile-type connection without checking its generation, and
     * false when there is no active network.
     */
    public static boolean is2G(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * True only when the active network is wifi; with no active network it returns false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * On wifi the notice flag is cleared, so the toast can show again after the next switch to
     * mobile. On mobile the toast shows only while the flag is false, and then the flag is set.
     * With no network nothing changes.
     */
    public static void check3G(Context context) {
        if (isWifi(context)) {
            AiduoduoApp.isNoticed3G = false;
        } else if (is2G(context)) {
            if (!AiduoduoApp.isNoticed3G) {
                AiduoduoApp.isNoticed3G = true;
                Toast t = Toast.makeText(context, "已进入省流量模式.",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }
    }
    /**
     * Fallbacks run in this order: the stored value, then ANDROID_ID, then the telephony device
     * id, then a random UUID. Whichever value is reached is saved under 'deviceid', so even a
     * random choice stays the same on later calls.
     */
    public static String getDeviceId() {
        Context context = AiduoduoApp.appContext;
        SharedPreferences shared;
        shared = context.getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        String deviceId;
        deviceId = shared.getString("deviceid","");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // This fixed string is rejected just like an empty ANDROID_ID, which sends the lookup
            // on to the telephony id.
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                deviceId = tManager.getDeviceId();

                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                }
            }

            editor.putString("deviceid", deviceId);
            editor.commit();
        }

        return deviceId;
    }

    /**
     * Builds a JSON string with the wifi MAC and a device_id. The device_id falls back from the
     * telephony id to the MAC and then to ANDROID_ID. Any exception is printed, and null is
     * returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
