/*
 * Keeps a first-in, first-out queue of channel types and initializes them one at a time. InitNext
 * removes the head and calls its InitVideo, and that channel's OnInitlized, whether reached
 * normally or through the timeout, calls InitNext again until the queue is empty.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

public class ChannelManager {
    private static ArrayList<ChannelType> channels = new ArrayList<>();

    public static void AddChannel(ChannelType _type) {
        // Null is never queued, so a Null from GetNextChannel only means the queue is empty.
        if (_type != ChannelType.Null) {
            channels.add(_type);
        }
    }

    private static void RemoveChannel(ChannelType _type) {
        channels.remove(_type);
    }

    private static ChannelType GetNextChannel() {
        if (channels.size() == 0) {
            return ChannelType.Null;
        }
        return channels.get(0);
    }

    public static void InitNext() {
        ChannelType type = GetNextChannel();
        if (type != ChannelType.Null) {
            Logger.e("Begin : " + type);
            RemoveChannel(type);
            GetChannel(type).InitVideo();
        }
    }

    public static BaseChannel GetChannel(ChannelType _channel) {
        return _channel.Manager();
    }
}
