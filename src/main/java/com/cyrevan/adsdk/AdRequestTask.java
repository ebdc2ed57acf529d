package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdLoader;

/**
 * Downloads one ad's file for the loader and passes the result to the loader's downloader.
 */
public final class AdRequestTask implements Runnable {
    private final AdLoader fallbackLoader;
    private final String name;
    private final int cid, id;
    private final String link;
    private final int loadId;
    private final int productType;
    private AdLoader loader;

    public AdRequestTask(AdLoader loader, int cid, int id, String name, String link, AdLoader fallback, int loadId, int productType) {
        this.loader = loader;
        this.cid = cid;
        this.id = id;
        this.name = name;
        this.link = link;
        this.fallbackLoader = fallback;
        this.loadId = loadId;
        this.productType = productType;
    }

    @Override
    public final void run() {
        // With cid and id both 0, the result is handed on with zero ids and product type.
        if (this.cid == 0 && this.id == 0) {
            // Both branches hand the result on, also a null one when the download failed, so that
            // the downloader can offer a retry.
            String url = AdDownloader.download(this.loader.context, this.name, 0, 0, this.link, AdLoader.getInstance().config.baseDir);
            this.loader.downloader.startRequest(url, 0, 0, 0, this.fallbackLoader, this.loadId);
        } else {
        	String url;
            // The base directory comes from the fallback loader's config when there is one,
            // otherwise from the shared instance.
            if (this.fallbackLoader == null) {
                url = AdDownloader.download(this.loader.context, this.name, this.cid, this.id, this.link, AdLoader.getInstance().config.baseDir);
            } else {
                url = AdDownloader.download(this.loader.context, this.name, this.cid, this.id, this.link, this.fallbackLoader.config.baseDir);
            }
            this.loader.downloader.startRequest(url, this.cid, this.id, this.productType, this.fallbackLoader, this.loadId);
        }
    }
}
