/*
 * Builds a new map of the three channels keyed by pay name. Each call makes new channel objects,
 * so per-object state, such as AutoChannel's registration flag, starts fresh.
 */
package com.talvotra.carrotfantasy.paywork.channel;

import com.talvotra.carrotfantasy.paywork.PayChannel;

import java.util.HashMap;

/**
 * 可用的支付渠道：wx（微信支付）、ab（爱贝支付）、auto（UC，需登录）。
 */
public class ChannelRegistry {

    public static HashMap<String, PayChannel> createChannelMap() {
        HashMap<String, PayChannel> channels = new HashMap<String, PayChannel>();
        channels.put("wx", new WxChannel());
        channels.put("ab", new AbChannel());
        channels.put("auto", new AutoChannel());
        return channels;
    }
}
