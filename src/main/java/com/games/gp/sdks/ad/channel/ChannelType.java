/*
 * Lists the supported ad networks, each with a lower-case name and a flag for networks to init at
 * loading time. It maps each constant to its singleton channel and parses a name back to a
 * constant.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    /**
     * The value for no channel: it has an empty name, and ParesType and GetNextChannel return it
     * when nothing fits.
     */
    Null("", false),
    vungle("vungle", false),
    unity("unity", false),
    /**
     * adwo and gdt are the only constants with the init-at-loading flag set.
     */
    adwo("adwo", true),
    oneway("oneway", false),
    facebook("facebook", false),
    admob("admob", false),
    gmg("gmg", false),
    gdt("gdt", true);
    
    private boolean needInitAtLoading;
    private String _name;

    private ChannelType(String name, boolean _initAtLoading) {
        this._name = name;
        this.needInitAtLoading = _initAtLoading;
    }

    public BaseChannel Manager() {
        // Six constants map to their own manager; Null, adwo and gdt fall to the default branch
        // and get the shared DefaultChannel, which can play nothing.
        switch (this) {
            case oneway:
                return OnewayManager.getInstance();
            case facebook:
                return FacebookManager.getInstance();
            case admob:
                return AdMobManager.getInstance();
            case vungle:
                return VungleManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case gmg:
                return MobiGameManager.getInstance();
            default:
                return DefaultChannel.GetInstance();
        }
    }

    public String GetName() {
        return this._name;
    }

    public boolean IsNeedInitAtLoading() {
        return this.needInitAtLoading;
    }

    /**
     * The input is lower-cased and must match a constant name exactly, so "Unity" gives unity.
     * Unknown or null input returns Null. Lower-casing ignores the device's locale.
     */
    public static ChannelType ParesType(String _type_name) {
        try {
            return valueOf(_type_name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
            return Null;
        }
    }
}
