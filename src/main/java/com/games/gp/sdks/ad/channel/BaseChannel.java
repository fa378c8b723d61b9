/*
 * Shared base for ad network channels: it tracks per-channel initialization, load timeouts,
 * per-ad-type failure counts and waiting flags, and one banner container that every channel uses.
 * Subclasses call the Init and Show methods through super. They report network events back through
 * OnInitlized, OnLoaded, OnStart, OnError, OnNoFill, OnCompletion, OnSkip and OnClose, which
 * forward to the AdPlayCallback and log through ShowBiz. Each Show call for AD, RewardAD or Video
 * posts a delayed timeout to a main-looper handler; OnLoaded or OnStart for that type cancels it,
 * otherwise the handler reports an error when it fires. Banner visibility changes go through the
 * same handler.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.HashMap;

public abstract class BaseChannel {
    /**
     * Static, so it is shared by all channels: any channel's OnStart sets it true and any
     * channel's OnClose sets it false.
     */
    public static boolean hasViewShown = false;
    /**
     * Single banner container shared by every channel; it stays null until GetBannerContainer
     * first runs, and the handler skips banner messages while it is null.
     */
    private static RelativeLayout layout = null;
    /**
     * Channel that last claimed the banner slot through ShowBanner; DestroyBanner clears it, so at
     * most one channel holds the slot at a time.
     */
    public static BaseChannel mCurrentBannerChannel = null;
    /**
     * Fail count at which IsErrorMax turns true; with 3, the third OnError for a type with no
     * OnLoaded in between reaches it.
     */
    protected static final int MAX_FAIL_TIME_ALLOW = 3;
    /**
     * Message codes for the handler in GetHandler; each ad type has its own timeout code, so
     * removeMessages can cancel one type's timeout without touching the others.
     */
    private static final int MSG_AD_LOAD_TIMEOUT = 5;
    private static final int MSG_DESTROY_BANNER = 4;
    private static final int MSG_HIDE_BANNER = 2;
    private static final int MSG_INIT_TIME_OUT = 1;
    private static final int MSG_REWARD_AD_LOAD_TIMEOUT = 7;
    private static final int MSG_SHOW_BANNER = 3;
    private static final int MSG_VIDEO_LOAD_TIMEOUT = 6;
    private AdPlayCallback mCallback;
    /**
     * Per ad type count of failures since the last OnLoaded; a missing key means zero.
     */
    private HashMap<PushType, Integer> mLoadFailTimes = new HashMap<>();
    /**
     * Per ad type flag set by WaitFor and removed by StopWait; a missing key reads as not waiting.
     */
    private HashMap<PushType, Boolean> mIsWaitMap = new HashMap<>();
    /**
     * Position from the most recent Show call of any type; every SendLog uses it, so a timeout log
     * carries the latest position even if another type was shown since.
     */
    protected int mPosition;

    /**
     * Created once and reused by all channels. It fills the content area. Every call sets it
     * visible again, and it touches views, so call it on the main thread.
     */
    protected static RelativeLayout GetBannerContainer() {
        if (layout == null) {
            Activity act = AdSDKApi.GetContext();
            layout = new RelativeLayout(act);
            act.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    public void SetCallback(AdPlayCallback callback) {
        this.mCallback = callback;
    }

    /**
     * True only while no init is running and none has finished; an init that timed out also counts
     * as finished, because the timeout goes through OnInitlized.
     */
    public boolean NeedInitialize() {
        return !(this.mIsIntializing || this.mHasInited);
    }

    /**
     * If the network never reports back, the 30-second timeout still calls OnInitlized,
     * so the ChannelManager queue keeps advancing.
     */
    public void InitVideo() {
        this.mIsIntializing = true;
        GetHandler().sendEmptyMessageDelayed(MSG_INIT_TIME_OUT, 30000);
        Logger.d(GetChannel().GetName() + " InitVideo");
    }

    public void InitAd() {
        Logger.d(GetChannel().GetName() + " InitAd");
    }

    public void InitBanner() {
        Logger.d(GetChannel().GetName() + " InitBanner");
    }

    /**
     * The base only records the position and arms a 10-second timeout; if neither OnLoaded nor
     * OnStart for AD runs before it fires, the handler reports OnError for AD.
     */
    public void ShowAd(int position) {
        this.mPosition = position;
        Logger.d(GetChannel().GetName() + " ShowAd-" + position);
        GetHandler().sendEmptyMessageDelayed(MSG_AD_LOAD_TIMEOUT, 10000);
    }

    public void ShowRewardAd(int position) {
        this.mPosition = position;
        Logger.d(GetChannel().GetName() + " ShowRewardAd-" + position);
        GetHandler().sendEmptyMessageDelayed(MSG_REWARD_AD_LOAD_TIMEOUT, 10000);
    }

    public void ShowVideo(int position) {
        this.mPosition = position;
        Logger.d(GetChannel().GetName() + " ShowVideo-" + position);
        // Init starts here only when none has begun or finished, so a video request can be the
        // first call that brings up the network.
        if (NeedInitialize()) {
            InitVideo();
        }
        // The 30-second video timeout is armed whether or not init was just started, so it also
        // covers the init time.
        GetHandler().sendEmptyMessageDelayed(MSG_VIDEO_LOAD_TIMEOUT, 30000);
    }

    public void ShowBanner(int position) {
        this.mPosition = position;
        Logger.d(GetChannel().GetName() + " ShowBanner-" + position);
        // Three cases: an empty slot is taken; if this channel already holds it, the shared layout
        // is made visible again; if another channel holds it, that channel is destroyed first and
        // then replaced.
        if (mCurrentBannerChannel == null) {
            mCurrentBannerChannel = this;
        } else if (mCurrentBannerChannel == this) {
            ResumeBanner();
        } else {
            // DestroyBanner only posts the clear, so the layout is emptied later when the main
            // looper runs the message, and that step also calls the old channel's OnDestroyBanner.
            mCurrentBannerChannel.DestroyBanner();
            mCurrentBannerChannel = this;
        }
    }

    /**
     * Posts rather than acting directly, so it can be called from any thread; the layout is hidden
     * but not emptied, and the banner slot keeps its owner.
     */
    public void HideBanner() {
        GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    public void DestroyBanner() {
        GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
        // The owner is cleared at once, while emptying the layout waits for the main thread.
        mCurrentBannerChannel = null;
    }

    /**
     * Hook that runs on the main thread after the shared layout has been emptied; the base does
     * nothing.
     */
    public void OnDestroyBanner() {
    }

    public void ResumeBanner() {
        GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
    }

    /**
     * Reads only the shared layout, so it is true when the common container is visible, whichever
     * channel filled it, and false before the container exists.
     */
    public boolean HasBannerShow() {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    protected void OnInitlized() {
        // Only the first call has an effect: it marks the channel inited, cancels the init timeout
        // and lets ChannelManager start the next queued channel, so a late real callback after a
        // timeout does not advance the queue twice.
        if (!this.mHasInited) {
            this.mHasInited = true;
            this.mIsIntializing = false;
            GetHandler().removeMessages(MSG_INIT_TIME_OUT);
            ChannelManager.InitNext();
        }
    }

    protected void OnError(PushType _type, String message) {
        // Counts the failure for this type; for example a count of 2 becomes 3 and IsErrorMax
        // turns true, while after OnNoFill the 100 becomes 101. The callback gets the raw message,
        // and the log joins channel name, type name and message with underscores.
        int curTime = 0;
        if (this.mLoadFailTimes.containsKey(_type)) {
            curTime = this.mLoadFailTimes.get(_type);
            this.mLoadFailTimes.remove(_type);
        }
        this.mLoadFailTimes.put(_type, curTime + 1);
        if (this.mCallback != null) {
            this.mCallback.onError(GetChannel(), _type, message);
        }
        ShowBiz.getInstance().SendLog(GetChannel(), this.mPosition, GetChannel().GetName() + "_" + _type.name() + "_" + message);
    }

    /**
     * Logs a fixed "1" for the current position and clears the wait flag; the fail count is left
     * as it is.
     */
    protected void OnCompletion(PushType _type) {
        if (this.mCallback != null) {
            this.mCallback.onCompletion(GetChannel(), _type);
        }
        ShowBiz.getInstance().SendLog(GetChannel(), this.mPosition, "1");
        StopWait(_type);
    }

    /**
     * A skip reaches the callback as a Video error with message "skip", but it bypasses OnError,
     * so the fail count stays the same and no load timeout is cancelled.
     */
    protected void OnSkip() {
        if (this.mCallback != null) {
            this.mCallback.onError(GetChannel(), PushType.Video, "skip");
        }
        ShowBiz.getInstance().SendLog(GetChannel(), this.mPosition, GetChannel().GetName() + "_Video_skip");
        StopWait(PushType.Video);
    }

    protected void OnStart(PushType _type) {
        hasViewShown = true;
        if (this.mCallback != null) {
            this.mCallback.onStart(GetChannel(), _type);
        }
        // Starting playback cancels the matching load timeout, so an ad that starts without an
        // OnLoaded call is not reported as timed out.
        switch (_type) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                break;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                break;
            case RewardAD:
                GetHandler().removeMessages(MSG_REWARD_AD_LOAD_TIMEOUT);
                break;
        }
        StopWait(_type);
    }

    /**
     * A successful load resets the type's failure count to zero and cancels only that type's load
     * timeout; any other type just returns after the reset.
     */
    protected void OnLoaded(PushType _type) {
        if (this.mLoadFailTimes.containsKey(_type)) {
            this.mLoadFailTimes.remove(_type);
        }
        switch (_type) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                return;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                return;
            case RewardAD:
                GetHandler().removeMessages(MSG_REWARD_AD_LOAD_TIMEOUT);
                return;
            default:
                return;
        }
    }

    /**
     * Stores 100, far above MAX_FAIL_TIME_ALLOW, so IsErrorMax is true for this type at once until
     * OnLoaded resets it; no callback or log is sent.
     */
    protected void OnNoFill(PushType _type) {
        if (this.mLoadFailTimes.containsKey(_type)) {
            this.mLoadFailTimes.remove(_type);
        }
        this.mLoadFailTimes.put(_type, 100);
    }

    /**
     * OnStart, OnCompletion, OnSkip and the load timeouts clear this flag; OnError and OnClose
     * leave it set.
     */
    protected void WaitFor(PushType _type) {
        if (this.mIsWaitMap.containsKey(_type)) {
            this.mIsWaitMap.remove(_type);
        }
        this.mIsWaitMap.put(_type, true);
    }

    protected boolean IsWait(PushType _type) {
        if (this.mIsWaitMap.containsKey(_type)) {
            return this.mIsWaitMap.get(_type);
        }
        return false;
    }

    protected void StopWait(PushType _type) {
        if (this.mIsWaitMap.containsKey(_type)) {
            this.mIsWaitMap.remove(_type);
        }
    }

    /**
     * A type that has never failed counts as zero, so the result is false.
     */
    protected boolean IsErrorMax(PushType _type) {
        if (this.mLoadFailTimes.containsKey(_type)) {
            return this.mLoadFailTimes.get(_type) >= MAX_FAIL_TIME_ALLOW;
        } else {
            return false;
        }
    }

    /**
     * Clears the shared hasViewShown flag and notifies the callback; it neither logs nor clears
     * the wait flag.
     */
    protected void OnClose(PushType _type) {
        hasViewShown = false;
        if (this.mCallback != null) {
            this.mCallback.onClose(GetChannel(), _type);
        }
    }

    /**
     * Built lazily, one per channel instance, and bound to the main looper, so posted timeouts and
     * banner changes run on the UI thread whatever thread called; removeMessages cancels only this
     * instance's messages.
     */
    private Handler GetHandler() {
        if (this.mHandler == null) {
            // Handles init/load timeouts and banner visibility on the main thread
            this.mHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INIT_TIME_OUT:
                            // An init timeout is treated as finished so the init queue moves on,
                            // and then a fixed text is logged for the current position.
                            BaseChannel.this.OnInitlized();
                            ShowBiz.getInstance().SendLog(BaseChannel.this.GetChannel(), BaseChannel.this.mPosition, "\u521d\u59cb\u5316\u5931\u8d25");
                            break;
                        case MSG_HIDE_BANNER:
                            if (BaseChannel.layout != null) {
                                BaseChannel.layout.setVisibility(View.GONE);
                            }
                            break;
                        case MSG_SHOW_BANNER:
                            if (BaseChannel.layout != null) {
                                BaseChannel.layout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MSG_DESTROY_BANNER:
                            if (BaseChannel.layout != null) {
                                BaseChannel.layout.removeAllViews();
                                BaseChannel.layout.setVisibility(View.GONE);
                            }
                            BaseChannel.this.OnDestroyBanner();
                            break;
                        case MSG_AD_LOAD_TIMEOUT:
                            // A load timeout goes through OnError, so it counts toward IsErrorMax
                            // like any other failure, and the wait flag is cleared after that.
                            BaseChannel.this.OnError(PushType.AD, "\u52a0\u8f7d\u8d85\u65f6");
                            BaseChannel.this.StopWait(PushType.AD);
                            break;
                        case MSG_VIDEO_LOAD_TIMEOUT:
                            BaseChannel.this.OnError(PushType.Video, "\u52a0\u8f7d\u8d85\u65f6");
                            BaseChannel.this.StopWait(PushType.Video);
                            break;
                        case MSG_REWARD_AD_LOAD_TIMEOUT:
                            BaseChannel.this.OnError(PushType.RewardAD, "\u52a0\u8f7d\u8d85\u65f6");
                            BaseChannel.this.StopWait(PushType.RewardAD);
                            // Only the reward-ad timeout also calls AdSDKApi.HideLoading.
                            AdSDKApi.HideLoading();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return this.mHandler;
    }

    /**
     * Public, and set only by OnInitlized; once true it stays true.
     */
    public boolean mHasInited = false;
    private boolean mIsIntializing = false;
    private Handler mHandler = null;

    public abstract boolean CanPlay(PushType pushType);

    public abstract ChannelType GetChannel();
}
