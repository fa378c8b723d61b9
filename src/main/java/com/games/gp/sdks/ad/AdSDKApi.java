/*
 * Static entry point of the ad layer. initAd keeps the activity and labels, then on the main
 * thread gives every channel an AdPlayCallbackImpl and starts a network load if ShowBiz has no
 * data. Show calls are posted to a main-looper handler for ShowBiz, or turned into
 * ShowBiz.OnPlaying while DataCenter.isPlaying is set. The same handler runs the loading dialog's
 * timeline, which sets and clears that flag, and retries data loading until a uid exists.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.JoymAdapter;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.inf.impl.AdPlayCallbackImpl;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class AdSDKApi {
    /**
     * Message codes for the handler from GetHandler; each one is either a step of the loading
     * dialog or a data-load attempt.
     */
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_LOAD_DATA = 4;
    private static final int MSG_SET_CAN_CLOSE = 3;
    private static final int MSG_SHOW_LOADING = 1;
    /**
     * Delays in milliseconds: the Close button appears 20000 ms after ShowLoading, and the dialog
     * hides itself 10000 ms after that, so it lasts at most 30 s unless HideLoading comes first.
     */
    public static final int TIME_WAITDIALOG_AUTO_CLOSE = 10000;
    public static final int TIME_WAITDIALOG_CANCELABLE = 20000;
    private static Activity mContext = null;
    /**
     * Cached user id; while it is empty, getUid asks GPSDK again.
     */
    private static String uid = "";

    private static String labLoading = "";
    private static String labClose = "";

    /**
     * Posted by initAd; once channel callbacks are set, a load is requested only when ShowBiz
     * holds no data for PushType.Null.
     */
    private static Runnable run_Init = new Runnable() {

        @Override
        public void run() {
            JoymAdapter.getInstance().SetChannelCallbacks(new AdPlayCallbackImpl());
            if (!ShowBiz.getInstance().HasData(ShowData.PushType.Null)) {
                GetHandler().sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    };

    /**
     * Set before the loader thread starts and cleared when loadNetData returns, so LoadData does
     * not start a second loader while one is running.
     */
    private static boolean isLoading = false;
    private static ProgressDialog mDialog = null;
    private static Handler mHander = null;
    /**
     * Candidates for GetPushData; curPushDataId holds the id of the entry it last returned, 0
     * before any.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<>();
    private static int curPushDataId = 0;

    public static Activity GetContext() {
        return mContext;
    }

    public static void initAd(Activity context) {
        Global.gameContext = context;
        Logger.initLog(context);
        Logger.i("initAd");
        mContext = context;
        labLoading = Res.getString(mContext, "loading");
        labClose = Res.getString(mContext, "lab_Close");
        // Posted rather than run at once, so channel wiring and the first load run on the main
        // thread after initAd returns.
        GetHandler().postDelayed(run_Init, 1);
    }

    private static String getUid() {
        // Only a non-empty id is cached; if GPSDK returns an empty one, uid stays empty and the
        // next call asks again.
        if (!"".equals(uid))
            return uid;

        uid = GPSDK.getUid();
        Logger.e("uid = " + uid);
        return uid;
    }

    public static void SetInnerPushDatas(List<GameShowData> datas) {
        // Null or empty input is ignored and the previous list stays; otherwise the contents are
        // replaced by the given items.
        if (datas == null || datas.size() == 0) return;

        innerPushDatas.clear();
        innerPushDatas.addAll(datas);
    }

    // Picks the ready, not yet installed entry following the last one returned, falling back to the first.
    public static GameShowData GetPushData() {
        if (innerPushDatas == null || innerPushDatas.size() == 0) return null;

        GameShowData res = null;
        List<GameShowData> temps = new ArrayList<>();
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData item = innerPushDatas.get(i);
            // Leaves out entries whose logo is not ready or whose package is already installed.
            if (item.IsLogoReady && !Tools.isInstall(GetContext(), item.packageName)) {
                temps.add(item);
            }
        }

        if (temps.size() == 0) return res;

        // Example with candidate ids 3, 5, 8: current 5 gives 8; current 8 has no successor and
        // falls back to 3; an id not among them, such as 0 at start, also gives 3.
        boolean isNext = false;
        for (int i = 0; i < temps.size(); i++) {
            GameShowData item = temps.get(i);
            if (isNext) {
                res = item;
                break;
            }

            // If ids repeat, the first match decides which entry follows.
            if (item.id == curPushDataId) {
                isNext = true;
            }
        }

        if (res == null && temps.size() > 0) {
            res = temps.get(0);
        }

        if (res != null) {
            curPushDataId = res.id;
        }

        return res;
    }

    public static void LoadData() {
        // Nothing is fetched without a uid; MSG_LOAD_DATA brings this method back every 5000 ms
        // until GPSDK reports one.
        if ("".equals(getUid())) {
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_DATA, 5000);
        } else {
            if (!isLoading) {
                isLoading = true;
                // Loading runs on its own thread because this method is reached through the
                // main-looper handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ShowBiz.getInstance().loadNetData();
                        isLoading = false;
                    }
                }).start();
            }
        }
    }

    public static void ShowAd(final int position, final AdResultCallback callback) {
        // While an ad or the loading dialog is active, the request is dropped and only
        // ShowBiz.OnPlaying is called; the callback is not invoked here.
        if (DataCenter.isPlaying) {
            ShowBiz.getInstance().OnPlaying();
            return;
        }
        // Posted to the main handler, so ShowBiz runs on the main thread even when this is called
        // from another thread.
        GetHandler().postDelayed(new Runnable() {
            public void run() {
                ShowBiz.getInstance().showAd(position, callback);
            }
        }, 1L);
    }

    public static void ShowRewardAd(final int position, final AdResultCallback callback) {
        if (DataCenter.isPlaying) {
            ShowBiz.getInstance().OnPlaying();
            return;
        }
        GetHandler().postDelayed(new Runnable() {
            public void run() {
                ShowBiz.getInstance().ShowRewardAd(position, callback);
            }
        }, 1L);
    }

    public static void ShowVideo(final int position, final AdResultCallback callback) {
        if (DataCenter.isPlaying) {
            ShowBiz.getInstance().OnPlaying();
            return;
        }
        GetHandler().postDelayed(new Runnable() {
            public void run() {
                ShowBiz.getInstance().showVideo(position, callback);
            }
        }, 1L);
    }

    public static void ShowBanner(final int position, final AdResultCallback callback) {
        // Unlike the other Show methods, banners skip the isPlaying check.
        GetHandler().postDelayed(new Runnable() {
            public void run() {
                ShowBiz.getInstance().showBanner(position, callback);
            }
        }, 1L);
    }

    public static void HideBanner() {
        // Banner controls act on the channel held in mCurrentBannerChannel; with none set they do
        // nothing.
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.HideBanner();
        }
    }

    public static void DestroyBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.DestroyBanner();
        }
    }

    public static void ResumeBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.ResumeBanner();
        }
    }

    public static boolean HasBannerShow() {
        if (BaseChannel.mCurrentBannerChannel == null) return false;
        return BaseChannel.mCurrentBannerChannel.HasBannerShow();
    }

    public static void ShowLoading() {
        // Can be called from any thread; the dialog is built when the main looper handles the
        // message.
        GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public static void HideLoading() {
        GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
    }

    private static Handler GetHandler() {
        if (mHander == null) {
            // Created on first use and bound to the main looper, so every case below runs on the
            // UI thread.
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_LOADING:
                            // Marks an ad as playing, so Show calls are refused until the dialog
                            // is hidden or dismissed.
                            DataCenter.isPlaying = true;
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            // The first dialog cannot be closed by the user; after 20000 ms the
                            // MSG_SET_CAN_CLOSE step replaces it.
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            GetHandler().sendEmptyMessageDelayed(MSG_SET_CAN_CLOSE, TIME_WAITDIALOG_CANCELABLE);
                            break;
                        case MSG_HIDE_LOADING:
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            DataCenter.isPlaying = false;
                            // Cancels the pending Close-button step and any pending auto-hide, so
                            // an old timer cannot reopen or close a newer dialog.
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            GetHandler().removeMessages(MSG_HIDE_LOADING);
                            break;
                        case MSG_SET_CAN_CLOSE:
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }

                            // The dialog that cannot be closed is swapped for one with a Close
                            // button and the same message.
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, labClose, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                            });
                            // Any dismissal, such as by the button or the timer, clears isPlaying
                            // and drops the pending auto-hide.
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    GetHandler().removeMessages(MSG_HIDE_LOADING);
                                    DataCenter.isPlaying = false;
                                }
                            });
                            mDialog.show();
                            // If nothing hides the dialog first, it closes itself 10000 ms after
                            // the button appears.
                            GetHandler().sendEmptyMessageDelayed(MSG_HIDE_LOADING, TIME_WAITDIALOG_AUTO_CLOSE);
                            break;
                        case MSG_LOAD_DATA:
                            LoadData();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHander;
    }
}
