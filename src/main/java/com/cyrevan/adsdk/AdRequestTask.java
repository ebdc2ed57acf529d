package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdLoader;

/**
 * Builds the ad request URL for one slot and passes it to the loader's downloader.
 */
public final class AdRequestTask implements Runnable {
    private final AdLoader fallbackLoader;
    private final String slotId;
    private final int adWidth, adHeight;
    private final String requestToken;
    private final int loadId;
    private final int requestFlags;
    private AdLoader loader;

    public AdRequestTask(AdLoader loader, int width, int height, String slotId, String token, AdLoader fallback, int id, int flags) {
        this.loader = loader;
        this.adWidth = width;
        this.adHeight = height;
        this.slotId = slotId;
        this.requestToken = token;
        this.fallbackLoader = fallback;
        this.loadId = id;
        this.requestFlags = flags;
    }

    @Override
    public final void run() {
        Object obj = null;
        // A size of 0x0 means no fixed size was requested. The request is then sent with zero
        // dimensions and zero flags.
        if (this.adWidth == 0) {
            if (this.adHeight == 0) {
                obj = 1;
            }
        }

        if (obj != null) {
            // Both branches hand the result on, also a null one when the download failed, so that
            // the downloader can offer a retry.
            String url = AdDownloader.download(this.loader.context, this.slotId, 0, 0, this.requestToken, AdLoader.getInstance().config.baseDir);
            this.loader.downloader.startRequest(url, 0, 0, 0, this.fallbackLoader, this.loadId);
        } else {
        	String url2;
            // The base directory comes from the fallback loader's config when there is one,
            // otherwise from the shared instance.
            if (this.fallbackLoader == null) {
                url2 = AdDownloader.download(this.loader.context, this.slotId, this.adWidth, this.adHeight, this.requestToken, AdLoader.getInstance().config.baseDir);
            } else {
                url2 = AdDownloader.download(this.loader.context, this.slotId, this.adWidth, this.adHeight, this.requestToken, this.fallbackLoader.config.baseDir);
            }
            this.loader.downloader.startRequest(url2, this.adWidth, this.adHeight, this.requestFlags, this.fallbackLoader, this.loadId);
        }
    }
}
