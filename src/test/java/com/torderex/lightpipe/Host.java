package com.torderex.lightpipe;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric: a device plays any sound asset, so every media source is
 * given a two-second track.
 */
public final class Host {
    public static void playAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
