/*
 * Sends HTTP requests through the Apache HttpClient API, tagging most of them with device,
 * user-status and location fields. httpGet appends those fields to the given URL as query
 * parameters, and httpPost appends them to the caller's form list. Both read the user status, the
 * due date or baby birthday, and the last province and city from UiConfig and UserConfig, build a
 * User-Agent from the app version, and attach a Cookie with the device id and an encrypted uid.
 * httpPostNoUA posts the caller's form unchanged. Each method blocks the calling thread and
 * returns the UTF-8 body of a 200 response, or null on another status or a caught protocol or I/O
 * error.
 */
package com.selvebex.fetalmovementcounter.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class AdHttpUtils {
    
    /**
     * Base for query-string requests: it ends in '?', and httpGet adds every parameter with a
     * leading '&'.
     */
    public static final String AD_URL = "http://stat.ad.example/s.gif?";
    public static final String LOCATE_IP_URL = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_MAP_AK&coor=bd09ll";
    public static final String LOCATE_LOCATION_URL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&output=json&pois=1";

    /**
     * Does blocking network I/O, so it must not run on Android's main thread. Example: with AD_URL
     * and status 1, the URL begins
     * s.gif?&p=1&ot=mobile&ost=Android&ov=<release>&userStatus=1&duedate=...
     */
    public static String httpGet(String url, Context context) {
        
        String result = null;
        int type = UiConfig.getPregnantType();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url).append("&p=")
                .append("1").append("&ot=")
                .append("mobile").append("&ost=")
                .append("Android").append("&ov=")
                .append(Build.VERSION.RELEASE).append("&userStatus=")
                .append(String.valueOf(type));
        
        // 状态为 1 时传预产期的时间戳，否则传宝宝生日的时间戳
        if (type == 1) {
            urlBuilder.append("&duedate=");
            String dueDateString = UserConfig.getUserData().getDuedateString();
            long dueDate = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dueDateString);
            // Dividing by 1000 turns a millisecond count into seconds; for example 1700000000000
            // becomes 1700000000.
            urlBuilder.append(String.valueOf(dueDate / 1000));
        } else {
            urlBuilder.append("&birthdate=");
            String birthdayString = UserConfig.getUserData().getBirthDayBabyString();
            long birthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", birthdayString);
            urlBuilder.append(String.valueOf(birthday / 1000));
        }
        
        // Province and city are optional, and each is appended only when UiConfig holds a
        // non-empty value.
        String province = UiConfig.getLastProvince();
        if (!TextUtils.isEmpty(province)) {
            urlBuilder.append("&pr=").append(province);
        }
        String city = UiConfig.getLastCity();
        if (!TextUtils.isEmpty(city)) {
            urlBuilder.append("&ci=").append(city);
        }
        
    
        // The User-Agent reads PregnantAssistant/<versionName> Android/<release>. If the package
        // lookup throws, both the version part and the av parameter are left out.
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append("PregnantAssistant");
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            userAgentBuilder.append("/").append(version).append(" ");
            urlBuilder.append("&av=").append(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userAgentBuilder.append("Android/").append(Build.VERSION.RELEASE);
        String userAgent = userAgentBuilder.toString();
        
        try {
            Log.e("sss---url----", urlBuilder.toString());
            HttpGet httpGetInfo = new HttpGet(urlBuilder.toString());
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiString = tm.getDeviceId();
            // The Cookie header is sent only when the device id is non-empty. It then carries
            // imei=, followed by ;uidenc= with the Des.encrypt output of the uuid digits, but only
            // when UiConfig holds a non-zero uuid and encryption succeeds.
            if (!TextUtils.isEmpty(imeiString)) {
                StringBuilder cookieBuilder = new StringBuilder();
                cookieBuilder.append("imei=").append(imeiString);
                int uuid = UiConfig.getYmtcUUID();
                if (uuid != 0) {
                    try {
                        Des des = new Des();
                        String desecbString = des.encrypt(String.valueOf(uuid),
                            "DES_KEY_PLACEHOLDER");
                        cookieBuilder.append(";uidenc=").append(desecbString);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                }
                httpGetInfo.addHeader("Cookie", cookieBuilder.toString());
            }

            // userAgent
            HttpParams params = new BasicHttpParams();
            // The User-Agent is set on these client parameters, and a new client is built with
            // them on every call.
            HttpProtocolParams.setUserAgent(params, userAgent);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpGetInfo);
            // Only status 200 yields a body; any other status leaves result null, and so do the
            // two caught exception types.
            if (httpResponse != null
                        && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Adds the shared fields into listValues itself, so the list must be mutable, and reusing one
     * list for a second call sends every field twice. The final form order is the caller's pairs,
     * then pr, ci, p, ot, ost, ov, userStatus, the date pair and av.
     */
    public static String httpPost(String url, List<NameValuePair> listValues, Context context) {
        NameValuePair paramP = new BasicNameValuePair("p", "1");// 固定值
        NameValuePair paramOt = new BasicNameValuePair("ot", "mobile");// 固定值
        NameValuePair paramOst = new BasicNameValuePair("ost", "Android");// 操作系统 固定值
        NameValuePair paramOv = new BasicNameValuePair("ov",
                    Build.VERSION.RELEASE);// 操作系统版本
        
        String province = UiConfig.getLastProvince();
        if (!TextUtils.isEmpty(province)) {
            NameValuePair paramPR = new BasicNameValuePair("pr", province);// 省
            listValues.add(paramPR);
        }
        
        String city = UiConfig.getLastCity();
        if (!TextUtils.isEmpty(city)) {
            NameValuePair paramCI = new BasicNameValuePair("ci", city);// 市
            listValues.add(paramCI);
        }
        
        listValues.add(paramP);
        listValues.add(paramOt);
        listValues.add(paramOst);
        listValues.add(paramOv);
        
        // userStatus 1 sends duedate and any other value sends birthdate, both in seconds as in
        // httpGet.
        int type = UiConfig.getPregnantType();
        NameValuePair paramUS = new BasicNameValuePair("userStatus", String.valueOf(type));
        NameValuePair paramDate;
        // 状态为 1 时传预产期的时间戳，否则传宝宝生日的时间戳
        if (type == 1) {
            String dueDateString = UserConfig.getUserData().getDuedateString();
            long dueDate = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dueDateString);
            paramDate = new BasicNameValuePair("duedate", String.valueOf(dueDate / 1000));
        } else {
            String birthdayString = UserConfig.getUserData().getBirthDayBabyString();
            long birthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", birthdayString);
            paramDate = new BasicNameValuePair("birthdate", String.valueOf(birthday / 1000));
        }
        
        listValues.add(paramUS);
        listValues.add(paramDate);

        String result = null;
        
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append("PregnantAssistant");
        // Same version lookup as httpGet; if it fails, the form simply has no av pair.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            userAgentBuilder.append("/").append(version).append(" ");
            
            NameValuePair paramAV = new BasicNameValuePair("av", version);// 版本号
            listValues.add(paramAV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userAgentBuilder.append("Android/").append(Build.VERSION.RELEASE);
        String userAgent = userAgentBuilder.toString();
        
        try {

            HttpPost httpPostInfo = new HttpPost(url);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiString = tm.getDeviceId();
            if (!TextUtils.isEmpty(imeiString)) {
                StringBuilder cookieBuilder = new StringBuilder();
                cookieBuilder.append("imei=").append(imeiString);
                int uuid = UiConfig.getYmtcUUID();
                if (uuid != 0) {
                    try {
                        Des des = new Des();
                        String desecbString = des.encrypt(String.valueOf(uuid),
                            "DES_KEY_PLACEHOLDER");
                        cookieBuilder.append(";uidenc=").append(desecbString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                httpPostInfo.addHeader("Cookie", cookieBuilder.toString());
            }

            // userAgent
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setUserAgent(params, userAgent);

            // The form is encoded here, after every extra pair has been added to the list.
            httpPostInfo.setEntity(new UrlEncodedFormEntity(listValues, "UTF-8"));

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpPostInfo);
            if (httpResponse != null
                        && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Posts listValues unchanged, with no Cookie, no added fields and no User-Agent set by this
     * code.
     */
    public static String httpPostNoUA(String url, List<NameValuePair> listValues, Context context) {
        String result = null;
        try {
            
            HttpPost httpPostInfo = new HttpPost(url);
            HttpParams params = new BasicHttpParams();
            
            httpPostInfo.setEntity(new UrlEncodedFormEntity(listValues, "UTF-8"));

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpPostInfo);
            // Same result rule as the other methods: the UTF-8 body on status 200, otherwise null.
            if (httpResponse != null
                        && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
        
    }
}
