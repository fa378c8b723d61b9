/*
 * Picks an ad network for each show request of one of four ad kinds (AD, RewardAD, Video, Banner)
 * and reports the outcome to a single stored callback. Each public show method records the kind
 * and position, then posts a message to a handler on the main looper. When that message is
 * handled, the play step picks a channel from the first configuration for that kind, using either
 * weighted random choice or least-used rotation, and passes it to JoymAdapter. Channels are
 * skipped once their daily count, kept in DataCenter, reaches their limit. loadNetData fills the
 * per-kind configuration lists from the network. Kind, position and callback are shared fields, so
 * each new request replaces the previous one's values.
 */
package com.games.gp.sdks.ad.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.LoadNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowBiz {
    /**
     * Created on the first getInstance call; the constructor reads Global.gameContext, so that
     * context must be set before then.
     */
    private static ShowBiz instance = null;
    /**
     * Every outcome message from the handler is delivered to whichever callback the most recent
     * show call stored.
     */
    public AdResultCallback mcallback = null;
    private String labViewLimit=null;

    /**
     * Both fields are read when MSG_PLAY is handled, not when it is posted, so two show calls made
     * before the handler runs both play with the values set last.
     */
    private int _curPosition;//展示位置
    private ShowData.PushType _curPushType;//展示广告类型

    /**
     * Null until the first AddData; only the first entry of each list is ever used for selection.
     */
    private HashMap<ShowData.PushType, ArrayList<ShowData>> Datas = null;//渠道数据
    private boolean isLoadingData = false;//是否正在加载渠道数据,默认false
    /**
     * Set only when the server answers status 1 with an empty array; it stops MSG_NO_DATA from
     * asking for another load.
     */
    private boolean isServerNoConfig = false;//服务器是否没有配置渠道数据,默认false

    /**
     * Codes for the main-thread handler built in GetHandler.
     */
    private static final int MSG_NO_DATA = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_SHOW_TOAST = 3;
    private static final int MSG_DATA_LOADED = 4;
    private static final int MSG_PLAY_FAILED = 5;
    private static final int MSG_PLAY_SUCCESS = 6;
    private static final int MSG_PLAY_ERROR = 7;
    private static final int MSG_PLAY_PLAYING = 8;

    private static final int MSG_PLAY_MAX_LIMIT = 9;
    private Handler mHandler = null;

    /**
     * Result of getNextShowChannel: channel is ChannelType.Null when no channel qualifies, and
     * canShow reflects the configuration's position check.
     */
    private class PushData{
        public ChannelType channel;
        public boolean canShow;
    }

    public ShowBiz(){
        labViewLimit = Res.getString(Global.gameContext,"lab_ad_view_limit");
    }

    public static ShowBiz getInstance(){
        if(instance == null)
            instance = new ShowBiz();
        return instance;
    }

    //添加渠道数据
    public void AddData(ShowData data){
        // The five known kinds get empty lists up front; any other kind gets its own list on
        // demand. Entries are appended, so loading twice keeps both copies.
        if(Datas == null){
            Datas = new HashMap<>();
            Datas.put(PushType.AD, new ArrayList<ShowData>());
            Datas.put(PushType.RewardAD, new ArrayList<ShowData>());
            Datas.put(PushType.Video, new ArrayList<ShowData>());
            Datas.put(PushType.Banner,new ArrayList<ShowData>());
            Datas.put(PushType.Null, new ArrayList<ShowData>());
        }

        if(!Datas.containsKey(data.getType())){
            Datas.put(data.getType(),new ArrayList<ShowData>());
        }

        Datas.get(data.getType()).add(data);
    }
    //判断渠道数据是否不为空
    public boolean HasData(ShowData.PushType type){
        // For the Null kind this is true once any data has been added at all, even if every list
        // is empty; MSG_NO_DATA relies on it to decide whether to load.
        if(type == PushType.Null)
            return Datas != null;
        return Datas != null && Datas.containsKey(type) && Datas.get(type).size() > 0;
    }
    //得到第一个渠道数据
    private ShowData GetFirstData(PushType type){
        if(HasData(type)){
            return Datas.get(type).get(0);
        }

        return null;
    }
    //播放
    public void showAd(int position, AdResultCallback callback){
        Logger.e("showAd : " + position);
        mcallback = callback;
        this._curPushType = PushType.AD;
        this._curPosition = position;
        if(HasData(_curPushType)){
            GetHandler().sendEmptyMessage(MSG_PLAY);
        }
        else{
            GetHandler().sendEmptyMessage(MSG_NO_DATA);
        }
    }

    public void ShowRewardAd(int position, AdResultCallback callback){
        Logger.e("ShowRewardAd : " + position);
        mcallback = callback;
        this._curPushType = PushType.RewardAD;
        this._curPosition = position;
        if(HasData(_curPushType)){
            GetHandler().sendEmptyMessage(MSG_PLAY);
        }
        else{
            GetHandler().sendEmptyMessage(MSG_NO_DATA);
        }
    }

    public void showVideo(int position, AdResultCallback callback){
        Logger.e("showVideo : " + position+" , "+callback);
        mcallback = callback;
        this._curPushType = PushType.Video;
        this._curPosition = position;
        if(HasData(_curPushType)){
            GetHandler().sendEmptyMessage(MSG_PLAY);
        }
        else{
            GetHandler().sendEmptyMessage(MSG_NO_DATA);
        }
    }

    public void showBanner(int position, AdResultCallback callback){
        Logger.e("showBanner : " + position+" , "+callback);
        mcallback = callback;
        this._curPushType = PushType.Banner;
        this._curPosition = position;
        if(HasData(_curPushType)){
            GetHandler().sendEmptyMessage(MSG_PLAY);
        }
        else{
            GetHandler().sendEmptyMessage(MSG_NO_DATA);
        }
    }

    //播放下一个
    private void refresh(){
        // A Null channel means nothing qualified. Video and reward requests report a limit, and
        // the other kinds report no data.
        PushData channel = getInstance().getNextShowChannel(_curPushType);
        if(channel.channel == ChannelType.Null){
            if(_curPushType == PushType.Video || _curPushType == PushType.RewardAD)//视频和激励广告用的是MSG_PLAY_MAX_LIMIT
                GetHandler().sendEmptyMessage(MSG_PLAY_MAX_LIMIT);
            else
                GetHandler().sendEmptyMessage(MSG_NO_DATA);
        }
        else{
            if(!channel.canShow){//控制不能展示
                if(mcallback != null)
                     mcallback.OnFail();
                Logger.e(_curPushType+" , "+"当前位置的广告不能显示(服务器控制) , "+_curPosition);
            }
            else{
                // PushType.Null has no case, so it does nothing here; the show methods never set
                // it.
                switch(_curPushType){
                    case AD:
                        JoymAdapter.getInstance().showAd(channel.channel, _curPosition);
                        break;
                    case RewardAD:
                        JoymAdapter.getInstance().ShowRewardAd(channel.channel, _curPosition);
                        break;
                    case Video:
                        JoymAdapter.getInstance().showVideo(channel.channel, _curPosition);
                        break;
                    case Banner:
                        JoymAdapter.getInstance().showBanner(channel.channel, _curPosition);
                        break;
                }
            }
        }
    }

    //加载网络数据
    public void loadNetData(){
        // The guard stops a second load from starting while one is in progress. Parse errors are
        // caught below, so the flag is cleared again after a bad response.
        if(this.isLoadingData)
            return;
        this.isLoadingData = true;

        Context context = AdSDKApi.GetContext();
        LoadNet net = new LoadNet(context);
        String data = net.loadData();
        Logger.e("loadNetData => " + data);
        // An empty response adds nothing. A status other than 1 is ignored and leaves
        // isServerNoConfig false, so a later MSG_NO_DATA asks for a load again.
        if(!"".equals(data)){
            try {
                JSONObject object = new JSONObject(data);
                if(object.has("status") && object.has("data")){
                    int status = object.getInt("status");
                    if(status == 1){
                        JSONArray array = object.getJSONArray("data");
                        if(array != null && array.length() > 0){
                            for (int i = 0; i < array.length(); i++) {
                                ShowData _data = new ShowData();
                                JSONObject jo = array.getJSONObject(i);
                                _data.Parse(jo);
                                AddData(_data);
                            }
                            // Sent once, after every entry is parsed. The handler then calls
                            // AdSDKApi.ShowAd(0, null) and ChannelManager.InitNext().
                            GetHandler().sendEmptyMessage(MSG_DATA_LOADED);
                        }else{
                            this.isServerNoConfig = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.isLoadingData = false;
    }

    //获取下一个可显示的渠道
    public PushData getNextShowChannel(PushType type){
        PushData result = new PushData();
        result.channel = ChannelType.Null;
        result.canShow = false;

        if(HasData(type)){
            ShowData data = GetFirstData(type);
            // canShow comes from the configuration for _curPosition, while the channel is still
            // chosen separately; refresh checks both.
            result.canShow = data.CanShow(_curPosition);

            ArrayList<AdInfo> list = data.getAdInfoList();
            ArrayList<AdInfo> sections = new ArrayList<AdInfo>();
            int value = 0;
            // Pop type 0 is weighted random choice. A channel qualifies if it is non-Null, today's
            // count is below getMaxTimes and its manager can play this kind. For example, with
            // values 3 and 7 the total is 10: index 0–2 picks the first and 3–9 picks the second.
            // A value of 0 can never be picked.
            if (data.getPopType() == 0) {
                for(AdInfo _data : list){
                    ChannelType _channel = _data.GetChannel();
                    if(_channel != ChannelType.Null){
                        int time = getChannelTimes(_channel,type);
                        if (time < _data.getMaxTimes()){
                            if(ChannelManager.GetChannel(_channel).CanPlay(type)){
                                value += _data.getValue();
                                sections.add(_data);
                            }
                        }
                    }
                }

                //随机值
                if(value > 0) {
                    Random random = new Random();
                    int index = random.nextInt(value);
                    int sum = 0;
                    for (AdInfo _data1 : sections) {
                        sum += _data1.getValue();
                        if (index < sum) {
                            result.channel = _data1.GetChannel();
                            break;
                        }
                    }
                }
            }else{
                // Any other pop type uses rotation. Among qualifying channels it takes the lowest
                // weight, then the lowest value, then the first in list order. Example: A(weight
                // 0, value 5), B(0, 2), C(1, 1) picks B, whose weight becomes 1; the next call
                // then picks A.
                int minWeight = Integer.MAX_VALUE;
                int minValues = Integer.MAX_VALUE;
                for(AdInfo _data : list){
                    ChannelType _channel = _data.GetChannel();
                    if(_channel != ChannelType.Null){
                        int time = getChannelTimes(_channel,type);
                        if (time < _data.getMaxTimes() && ChannelManager.GetChannel(_channel).CanPlay(type)) {
                            minWeight = Math.min(minWeight,_data.weight);
                            sections.add(_data);
                        }
                    }
                }

                if(sections.size() > 0){
                    ArrayList<AdInfo> temps = new ArrayList<AdInfo>();
                    for(int i = 0 ; i < sections.size() ; i++){
                        AdInfo _data = sections.get(i);
                        // minWeight is already the minimum, so this collects exactly the entries
                        // tied at that weight.
                        if(_data.weight <= minWeight){
                            temps.add(_data);
                            minValues = Math.min(minValues,_data.getValue());
                        }
                    }

                    for(AdInfo _data1 : temps){
                        if(minValues == _data1.getValue()){
                            result.channel = _data1.GetChannel();
                            // The weight change is made in memory on the shared AdInfo and is not
                            // stored in DataCenter.
                            _data1.weight += 1;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * The key is the channel name plus the kind name. The stored date is compared with today as
     * yyyy-MM-dd in the device's default time zone. On a new day both the date and the count are
     * reset, so reading here can also write, and the first read of a day returns 0. Any exception
     * also gives 0.
     */
    public int getChannelTimes(ChannelType _channel, PushType _type) {
        int result = 0;
        try {
            String key = _channel.GetName();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeCur = format.format(new Date());

            key += ("_"+_type.name());
            String timeLast = DataCenter.GetString("ad_info_time_"+key,"");
            if(timeLast.equals(timeCur)){//判断是不是相同的一天
                result = DataCenter.GetInt("ad_info_"+key,0);
            }else{
                //新的一天,重置计数
                DataCenter.SetString("ad_info_time_"+key,timeCur);
                DataCenter.SetInt("ad_info_"+key,0);//先设置累计展示广告次数=0
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setChannelTimes(ChannelType _channel, PushType _type, int times) {
        try {
            // The key here is built from the channel's string form, while getChannelTimes uses
            // GetName(). The two match only when those strings are the same. This method does not
            // touch the stored date.
            String key = _channel+"_"+_type.name();
            DataCenter.SetInt("ad_info_"+key,times);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The analytics event is sent on the calling thread. The upload runs on a new thread, and its
     * result is only logged.
     */
    public void SendLog(final ChannelType _channelType, final int position, final String message){
        Analystics.Send("广告",_channelType.GetName(),message+" at position "+position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new LoadNet(AdSDKApi.GetContext()).upLoadData(_channelType.GetName(),position,message);
                Logger.i("send log result : "+result);
            }
        }).start();
    }

    /**
     * These may be called from any thread; posting moves the callback onto the main thread. A
     * failure and an error both end in OnFail.
     */
    public void OnPlayFailed(){ GetHandler().sendEmptyMessage(MSG_PLAY_FAILED); }
    public void OnPlaySuccess(){ GetHandler().sendEmptyMessage(MSG_PLAY_SUCCESS); }
    public void OnPlayError(){ GetHandler().sendEmptyMessage(MSG_PLAY_ERROR); }
    public void OnPlaying(){ GetHandler().sendEmptyMessage(MSG_PLAY_PLAYING); }

    /**
     * Created lazily on the main looper, so callbacks and the Toast always run on the UI thread
     * whatever thread posted the message.
     */
    private Handler GetHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_NO_DATA:
                            Logger.d("no data");
                            if(mcallback != null)
                                mcallback.OnNoData();
                            // A load is requested only if the server has not reported an empty
                            // configuration and no data has been added yet.
                            if(!isServerNoConfig && !HasData(ShowData.PushType.Null))
                                AdSDKApi.LoadData();
                            break;
                        case MSG_PLAY:
                            refresh();
                            break;
                        case MSG_DATA_LOADED:
                            AdSDKApi.ShowAd(0,null);
                            ChannelManager.InitNext();
                            break;
                        case MSG_SHOW_TOAST:
                            // The Toast text comes from msg.obj, so this message must be sent with
                            // a non-null object.
                            Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_PLAY_FAILED:
                            if(mcallback != null)
                                mcallback.OnFail();
                            break;
                        case MSG_PLAY_SUCCESS:
                            if(mcallback != null)
                                mcallback.OnSuccess();
                            break;
                        case MSG_PLAY_ERROR:
                            if(mcallback != null)
                                mcallback.OnFail();
                            break;
                        case MSG_PLAY_PLAYING:
                            if(mcallback != null)
                                mcallback.OnPlaying();
                            break;
                        case MSG_PLAY_MAX_LIMIT:
                            if(mcallback != null)
                                mcallback.OnLimit();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
