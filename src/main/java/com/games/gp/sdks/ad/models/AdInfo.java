/*
 * Holds one ad_detail entry: a channel name with its parsed channel type, a numeric value and a
 * maximum play count, plus a public weight.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

public class AdInfo {

	private String name;
	private ChannelType channel;
	private int value;
	private int maxTimes;

	public int weight = 0;

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		this.name = _name;

		// The channel is derived only here, so GetChannel returns null until setName has been
		// called.
		channel = ChannelType.ParesType(_name);
	}

	public ChannelType GetChannel() {
		return channel;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int _value) {
		this.value = _value;
	}

	public int getMaxTimes() {
		return maxTimes;
	}

	public void setMaxTimes(int _times) {
		this.maxTimes = _times;
	}

}
