package com.valtevex.adsdk.jzvd;

/**
 * The ad screens' media player: cn.jzvd's own, handed on, so KlPlayer's static calls
 * (JZMediaManager.pause(), JZMediaManager.textureView) reach the player cn.jzvd's videos use.
 */
public class JZMediaManager extends cn.jzvd.JZMediaManager {
}
