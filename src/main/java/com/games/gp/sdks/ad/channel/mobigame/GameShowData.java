/*
 * Plain data for one game entry, filled by MobiGame with logo, title, package, id, logo-ready flag
 * and click action.
 */
package com.games.gp.sdks.ad.channel.mobigame;

public class GameShowData {
    public String logoUrl, logoFilePath, title, packageName;
    public int id;
    public boolean IsLogoReady = false;
    
    public OnGameShowAdEvt clickEvt;

    public interface OnGameShowAdEvt{
        void OnEvent();
    }
}
