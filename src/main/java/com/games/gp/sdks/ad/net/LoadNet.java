/*
 * Posts form requests to the ad server through HttpClientUtil. Each request starts from the
 * BaseNet basic parameters plus an adversion field fixed at "3". The three calls fetch ad
 * configuration, fetch GMG data for a screen orientation, and upload an ad log with type, result,
 * site and token. Each returns the response body, or an empty string when the post throws, because
 * exceptions are only printed.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoadNet extends BaseNet {

    private String adVersion = "3";

    public LoadNet(Context context) {
        super(context);
    }

    /**
     * 加载数据
     */
    public String loadData() {
        ArrayList<BasicNameValuePair> postparams = getBasicParams();
        postparams.add(new BasicNameValuePair("adversion", adVersion));
        // The empty default is what a failed post returns, so a caller cannot tell it apart from
        // an empty reply.
        String result = "";
        try {
            result = HttpClientUtil.postString("http://ads.example:8100/apporder/IosAdnew",
                    postparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * [GMG] 加载数据
     *
     * @param mIsHorizontal 是否是横屏
     */
    public String loadGMGData(boolean mIsHorizontal) {
        ArrayList<BasicNameValuePair> postparams = getBasicParams();
        postparams.add(new BasicNameValuePair("adversion", adVersion));
        // "1" marks horizontal and "2" anything else.
        postparams.add(new BasicNameValuePair("screen", mIsHorizontal ? "1" : "2"));
        String result = "";
        try {
            result = HttpClientUtil.postString("http://ads.example:8100/apporder/getGmginfo",
                    postparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传广告日志
     *
     * @param adType （广告平台）
     */
    public String upLoadData(String adType, int adSite, String adResult) {
        ArrayList<BasicNameValuePair> postparams = getBasicParams();
        postparams.add(new BasicNameValuePair("adversion", adVersion));
        postparams.add(new BasicNameValuePair("type", adType));
        postparams.add(new BasicNameValuePair("result", adResult));
        // The site number is sent as text, for example 4 becomes "4".
        postparams.add(new BasicNameValuePair("site", adSite + ""));
        // The token is read from GPSDK at the moment of each upload.
        postparams.add(new BasicNameValuePair("token", GPSDK.getToken()));
        String result = "";
        try {
            result = HttpClientUtil.postString("http://ads.example:8100/apporder/addIosLog",
                    postparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
