/*
 * Shows a full-screen translucent dialog with one downloaded ad image and a close button, and
 * reports clicks and closes to a MobiGame init listener. The constructor fetches the image and the
 * screen metrics. show() then builds the layout and wires the handlers, in that order, because the
 * handlers refer to views that initUI creates. Tapping the image opens a web page or a store
 * listing, reports a click and dismisses; every dismiss after wiring reports a close.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.MobiGameItem;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiGamePage extends Dialog {
    /**
     * Points at the most recently constructed page; each constructor call overwrites it.
     */
    public static MobiGamePage Instance;
    private Context context = null;
    private ImageView ivClose = null;
    protected SDKDrawableUtil util = null;
    private RelativeLayout root = null;
    private ImageView ivBackground = null;
    private Bitmap bmBackground = null;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int width;
    private int height;
    private DisplayMetrics dm = null;
    private MobiGameItem mData;

    private MobiGame.MobiGameInitListener mListener;

    public MobiGamePage(Context context, MobiGameItem _data, MobiGame.MobiGameInitListener _listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mData = _data;
        mListener = _listener;
        Instance = this;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The image is obtained here, before show(), because initUI sizes the whole layout from
        // its dimensions.
        bmBackground = new ImageDownloader(context).getAdPic(mData.imageUrl);
    }

    @Override
    public void show() {
        super.show();
        // Any exception while building the UI dismisses the dialog; if it happens before
        // setFunction runs, no dismiss listener is set yet, so OnAdClose is not reported.
        try {
            getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
            initUI();
            setFunction();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest for non-negative values: at density 3.0, 10.2 dp gives 30.6
        // + 0.5 = 31.1, so 31 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void initUI() {
        // Fit the ad image within 80% of the screen width, keeping its aspect ratio
        int maxWidth = (int) (dm.widthPixels * 0.8f);
        // Images narrower than the limit keep their size and are never enlarged. Example: a
        // 1200x800 image on a 1080 px wide screen gives a limit of 864, a scale of 0.72 and a
        // height of 576.
        width = Math.min(bmBackground.getWidth(), maxWidth);
        float scale = width * 1.0f / bmBackground.getWidth();
        height = (int) (bmBackground.getHeight() * scale);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        root = new RelativeLayout(context);
        root.setLayoutParams(param);

        ivBackground = new ImageView(context);
        RelativeLayout.LayoutParams ivBackgroundParam = new RelativeLayout.LayoutParams(width, height);
        ivBackgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBackground.setLayoutParams(ivBackgroundParam);
        ivBackground.setImageBitmap(bmBackground);
        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Place the close button at the top-right corner of the centered image
        ivCloseParam.setMargins(0, (dm.heightPixels - height) / 2 + 10, (dm.widthPixels - width) / 2 + 10, 0);

        // With a 1080x1920 screen and a 600x400 image the margins above come to 770 px at the top
        // and 250 px on the right, the gap between the screen edge and the centered image plus 10
        // px.
        ivClose.setLayoutParams(ivCloseParam);
        ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));
        root.addView(ivBackground);
        root.addView(ivClose);
        setContentView(root);
    }

    private void setFunction() {
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered on the dialog, so both the close button and the image click path report
        // OnAdClose through this one listener.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null)
                    mListener.OnAdClose();
            }
        });
        ivBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A value starting with "http", which also covers "https", opens in the browser.
                // One starting with "www" also opens in the browser but with the SDK context.
                // Anything else is treated as a package id and opened as a Play Store listing.
                if (mData.value.startsWith("http")) {
                    Tools.callWebBrowser(Global.gameContext, mData.value);
                } else if (mData.value.startsWith("www")) {
                    Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + mData.value);
                    Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                }
                // OnAdClick is reported before dismiss(), so the listener sees the click first and
                // then OnAdClose.
                if (mListener != null)
                    mListener.OnAdClick();
                dismiss();
            }
        });

    }

}
