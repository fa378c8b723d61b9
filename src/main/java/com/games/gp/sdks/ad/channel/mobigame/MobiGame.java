/*
 * Fetches a list of game ads on a background thread. Entries without an image become GameShowData
 * handed to SDKCallbacks and AdSDKApi; entries with an image go into Datas for full-screen
 * display. Images download one at a time: each finished download posts MSG_LOAD_IMAGE to the
 * main-looper handler, whose LoadNextImage reports readiness once and starts the next pending
 * image. Init must run first, because it sets the listener, the orientation and the downloader
 * that the other paths use. ShowAd picks a random item whose image is cached and opens a
 * MobiGamePage for it.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.MobiGameItem;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.net.LoadNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobiGame {

    private static boolean mIsHorizontal; // 是否横屏展示
    private static MobiGameInitListener mListener; // 初始化监听事件

    /**
     * Set after the first OnAdReady, so the listener hears it only once, even when Datas is
     * reloaded later.
     */
    private static boolean hasNotifyGameReady = false;

    private static final int MSG_DATA_NO_FILL = 1;
    private static final int MSG_LOAD_IMAGE = 2;
    private static final int MSG_RELOAD_DATA = 3;

    private static ImageDownloader downloader = null;

    /**
     * Entries with an image for games not installed on the device. Each LoadData run rebuilds the
     * list, which is read from the main thread.
     */
    private static ArrayList<MobiGameItem> Datas = new ArrayList<>();

    /**
     * Stops LoadData from starting a second fetch while one is running.
     */
    private static boolean isLoading = false;
    /**
     * Counts the delayed reloads scheduled after empty responses; no new reload is scheduled once
     * it reaches three.
     */
    private static int  ReloadTimes = 0;

    private static Handler mHandler = null;

    public static void Init(boolean IsHorizontal, MobiGameInitListener _listener) {
        mIsHorizontal = IsHorizontal;
        mListener = _listener;
        downloader = new ImageDownloader(Global.gameContext);
        LoadData();
    }

    /**
     * @return 广告是否已加载
     */
    public static boolean IsAdReady() {
        // Ready means at least one entry has its image downloaded.
        return GetItemByImageStatus(true) != null;
    }

    /**
     * Collects the matching entries, then picks one at random, so repeated calls can return
     * different items. With false, only entries not yet loaded and still marked for retry qualify.
     * Returns null when nothing matches.
     */
    private static MobiGameItem GetItemByImageStatus(boolean isImageLoaded) {
        ArrayList<MobiGameItem> items = new ArrayList<>();
        for (int i = 0; i < Datas.size(); i++) {
            MobiGameItem item = Datas.get(i);
            if (isImageLoaded) {
                if (item.isImageLoaded)
                    items.add(item);
            } else {
                if (!item.isImageLoaded&&item.needTryLoadImage) {
                    items.add(item);
                }
            }
        }
        // Example: with three matching items, nextInt(3) picks index 0, 1 or 2.
        return items.size() == 0 ? null : items.get(new Random().nextInt(items.size()));
    }


    /**
     * 展示广告
     */
    public static void ShowAd() {
        MobiGameItem item = GetItemByImageStatus(true);
        if (item == null) {
            if (mListener != null) {
                // An empty list starts a fresh fetch (ignored if one is already running) and
                // reports no fill; a non-empty list means images are still downloading.
                if (Datas.size() == 0) {
                    LoadData();
                    mListener.OnAdFail("no fill");
                } else {
                    mListener.ImageNotLoaded();
                }
            }
        } else if (!item.isImageLoaded) {
            if (mListener != null) {
                mListener.ImageNotLoaded();
            }
        } else {
            // OnAdStart fires right after the page is shown; the listener is handed to the page as
            // well.
            final MobiGamePage dialog = new MobiGamePage(Global.gameContext, item, mListener);
            dialog.show();
            if (mListener != null) {
                mListener.OnAdStart();
            }
        }
    }

    private static void LoadNextImage() {
        Logger.d("LoadNextImage");
        // Fires OnAdReady only once, the first time any image is found cached.
        if(!hasNotifyGameReady){
            MobiGameItem _item = GetItemByImageStatus(true);
            if(_item!=null){
                if(mListener!=null){
                    mListener.OnAdReady();
                }
                hasNotifyGameReady = true;
            }
        }
        // Picks one random pending image. The download thread posts MSG_LOAD_IMAGE when it ends,
        // so images load one after another until none is pending.
        final MobiGameItem item = GetItemByImageStatus(false);
        if (item != null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LoadNextImage start:"+item.imageUrl);
                    Bitmap bitmap = downloader.getAdPic(item.imageUrl);
                    Logger.d("LoadNextImage start:"+item.imageUrl+" , "+(bitmap!=null));
                    if (bitmap != null) {
                        item.isImageLoaded = true;
                    } else {
                        // A failed download while the network is up marks the item as not worth
                        // retrying; when offline it stays pending and can be picked again.
                        if (Tools.isNetWorking(Global.gameContext)) {
                            item.needTryLoadImage = false;
                        }
                    }
                    // Posts even after a failure, which keeps the download chain going.
                    GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
                }
            }).start();
    }

    private static void LoadData() {
        if (!isLoading) {
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MobiGameItem> list = new ArrayList<>();
                    LoadNet loadNet = new LoadNet(Global.gameContext);
                    // The orientation set in Init selects which data set is requested.
                    String json_source_data = loadNet.loadGMGData(mIsHorizontal);
                    try {
                        // Any parse failure is caught and printed, leaving list with the entries
                        // parsed before it.
                        JSONObject jsonValue = new JSONObject(json_source_data);
                        if (jsonValue != null) {
                            JSONArray array = jsonValue.getJSONArray("data");
                            if (array != null) {
                                int count = array.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // Entries for which Parse returns null are skipped.
                                    MobiGameItem item = MobiGameItem.Parse(json);
                                    if (item != null) {
                                        list.add(item);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared only after the network call, so Datas keeps the old entries while a
                    // fetch runs.
                    Datas.clear();
                    List<GameShowData> datas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        final MobiGameItem item = list.get(i);
                        String pkgName = item.value;
                        if (pkgName.startsWith("http")) {
                            pkgName = pkgName.substring(pkgName.lastIndexOf("/") + 1);
                        }
                        // Games already installed on the device are dropped entirely.
                        if (!Tools.isInstall(Global.gameContext, pkgName)) {
                            // Entries with an empty image URL become logo-based GameShowData; the
                            // others go into Datas.
                            if("".equals(item.imageUrl)){
                                item.isGameToShow = true;
                                final GameShowData data = new GameShowData();
                                data.logoUrl = item.logoUrl;
                                data.title = item.title;
                                data.packageName = pkgName;
                                data.id = item.id;
                                // A click opens the link in a browser for http values, otherwise
                                // the store page for the value; both paths send a log through
                                // ShowBiz.
                                data.clickEvt = new GameShowData.OnGameShowAdEvt(){
                                    @Override
                                    public void OnEvent() {
                                        if (item.value.startsWith("http")) {
                                            Tools.callWebBrowser(Global.gameContext, item.value);
                                            ShowBiz.getInstance().SendLog(ChannelType.gmg, -99998, "点击内推广告");
                                        } else {
                                            Uri uri = Uri.parse("market://details?id=" + item.value);
                                            Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                                            ShowBiz.getInstance().SendLog(ChannelType.gmg, -99999, "点击内推广告");
                                        }
                                    }
                                };
                                String logoPath;
                                // The cached logo is used only if the file exists and decodes.
                                // Otherwise a separate thread downloads it and sets IsLogoReady
                                // later, possibly after datas has already been handed out.
                                if (downloader.isHasFile(item.logoUrl)
                                        && BitmapFactory.decodeFile(logoPath = downloader.getAdPicPath(item.logoUrl)) != null) {
                                    data.logoFilePath = logoPath;
                                    data.IsLogoReady = true;
                                }else{
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = downloader.getAdPic(item.logoUrl);
                                            if(bitmap!=null){
                                                data.logoFilePath = downloader.getAdPicPath(item.logoUrl);
                                                data.IsLogoReady = true;
                                            }
                                        }
                                    }).start();
                                }
                                datas.add(data);
                            }else{
                                item.isGameToShow = false;
                                Datas.add(item);
                            }
                            // A cached image file counts as loaded without downloading it again.
                            if (downloader.isHasFile(item.imageUrl))
                                item.isImageLoaded = true;
                        }
                    }

                    // Both receivers get the same list object, including entries whose logos are
                    // still downloading.
                    SDKCallbacks.mInf.ShowAd(datas);
                    AdSDKApi.SetInnerPushDatas(datas);

                    // No displayable items reports no fill. A reload is scheduled only if the
                    // response had zero entries, the network is up and ReloadTimes is below 3:
                    // after three reloads, a fourth empty response stops the retries.
                    if(Datas==null||Datas.size()==0){
                        GetHandler().sendEmptyMessage(MSG_DATA_NO_FILL);
                        if(list.size()==0&&Tools.isNetWorking(AdSDKApi.GetContext())&&ReloadTimes<3){
                            ReloadTimes++;
                            // Waits 10 seconds before fetching again.
                            GetHandler().sendEmptyMessageDelayed(MSG_RELOAD_DATA,10000);
                        }
                    }else {
                        // Starts the image download chain.
                        GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
                    }
                    // Cleared only at the end of the run, so calls made during the fetch start no
                    // second one.
                    isLoading = false;
                }
            }).start();
        }
    }

    private static Handler GetHandler() {
        if (mHandler == null) {
            // Runs listener callbacks and LoadNextImage on the main looper.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_DATA_NO_FILL:
                            if(mListener!=null)
                                mListener.OnAdFail("no fill");
                            break;
                        case MSG_LOAD_IMAGE:
                            LoadNextImage();
                            break;
                        case MSG_RELOAD_DATA:
                            LoadData();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Callbacks raised by MobiGame; ShowAd also passes the listener to MobiGamePage.
     */
    public interface MobiGameInitListener {
        /**
         * 加载出错
         * @param errorMsg 错误信息
         */
        void OnAdFail(String errorMsg);

        /**
         * 广告缓存完毕
         */
        void OnAdReady();

        /**
         * 开始展示广告
         */
        void OnAdStart();

        /**
         * 广告被关闭
         */
        void OnAdClose();

        /**
         * 广告被点击
         */
        void OnAdClick();

        /**
         * 图片未缓存
         */
        void ImageNotLoaded();
    }
}
