/*
 * parse fills an AdContextImpl from the server JSON and registers each distinct, non-empty video,
 * background and image URL with its cache file. loadResources then fetches the missing files one
 * at a time and rewrites those URLs in the context to local paths. The resources map is shared by
 * parse, loadResources and localPath, so the lookup by remote URL has to happen before the context
 * is rewritten. The conversion APK is handled separately from resources and is keyed by the uid.
 */
package com.tellanor.admediation.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.tellanor.admediation.sdk.ad.AdContext;
import com.tellanor.admediation.sdk.ad.AdContextImpl;
import com.tellanor.x.DownloadTask;
import com.tellanor.x.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ADX ad from the server: its data, its video and pictures loaded to local files (the ad is
 * ready when all are), and its conversion download (the APK), in the app's cache folder "adx".
 */
public final class AdInstance {

    /**
     * This is the data handed to the ad screen; once loading succeeds, its video, background and
     * image URLs hold local file paths.
     */
    public final AdContextImpl adContext = new AdContextImpl();
    public String placementId;
    /** remote URL -> local file of the resources the ad screen shows */
    public final Map<String, File> resources = new LinkedHashMap<String, File>();
    /**
     * Set by parse when there is nothing to load, otherwise by loadResources once every file
     * exists.
     */
    public boolean ready = false;

    /** uid is required; the rest may be absent. */
    public static AdInstance parse(JSONObject json, Const.AdCategory category, String placementId) throws JSONException {
        AdInstance ad = new AdInstance();
        ad.placementId = placementId;
        AdContextImpl c = ad.adContext;
        // getString throws JSONException when uid is missing, which fails the whole parse; the opt
        // calls fall back to an empty string or 0.
        c.uid = json.getString("uid");
        c.adPlacement = placementId;
        c.adAppId = json.optString("app_id");
        c.adCategory = category;
        c.title = json.optString("title");
        c.name = json.optString("name");
        c.description = json.optString("description");
        c.bundle = json.optString("bundle");
        c.iconUrl = json.optString("icon");
        c.logoUrl = json.optString("logo");
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            c.imageUrlList.add(images.getString(i));
        }
        c.orientation = json.optString("orientation");
        c.width = json.optInt("width");
        c.height = json.optInt("height");
        c.videoUrl = json.optString("video");
        c.backgroundUrl = json.optString("background");
        c.endPageUrl = json.optString("end_page_url");
        c.endPageHtml = json.optString("end_page_html");
        c.deepLinkUrl = json.optString("deeplink");
        c.downloadUrl = json.optString("download_url");
        // Falls back to -1 when skip_seconds is absent.
        c.videoSkipSeconds = json.optInt("skip_seconds", -1);
        JSONObject conversion = json.optJSONObject("conversion");
        if (conversion != null) {
            c.conversionType = conversion.optString("type");
            c.conversionTips = conversion.optString("tips");
            c.conversionButtonText = conversion.optString("button_text");
            c.conversionButtonWidth = conversion.optInt("button_width");
            c.conversionButtonHeight = conversion.optInt("button_height");
            c.conversionButtonUrl = conversion.optString("button_url");
        }
        JSONObject extra = json.optJSONObject("extra");
        // The extra object is kept as JSON text, or null when absent.
        c.extraData = extra == null ? null : extra.toString();
        // the files to load before the ad is ready
        ad.addResource(c.videoUrl);
        ad.addResource(c.backgroundUrl);
        for (String image : c.imageUrlList) {
            ad.addResource(image);
        }
        // An ad with no video, background or images is ready at once.
        ad.ready = ad.resources.isEmpty();
        return ad;
    }

    private void addResource(String url) {
        // Skips empty URLs and repeats, so a background that is also an image gets a single entry
        // and a single download.
        if (!TextUtils.isEmpty(url) && !resources.containsKey(url)) {
            resources.put(url, localFile(url));
        }
    }

    private File localFile(String url) {
        // The name is the URL's hash in hex, an underscore and its last path segment, or "file"
        // when it has none; for example, two URLs ending in clip.mp4 get different hex prefixes
        // unless their hashes match.
        String name = Uri.parse(url).getLastPathSegment();
        return new File(new File(SdkUtils.appContext.getCacheDir(), "adx"),
                Integer.toHexString(url.hashCode()) + "_" + (TextUtils.isEmpty(name) ? "file" : name));
    }

    public String getUid() {
        return adContext.getUid();
    }

    public AdContext getAdContext() {
        return adContext;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Loads the files that are not there yet, one after another, then points the ad's data at the
     * local files and tells the listener loaded, or load failed at the first failure.
     */
    public void loadResources(final AdListener listener) {
        // Each call starts the download of the first missing file and returns; onComplete calls
        // loadResources again, which moves on to the next missing file. When none is missing, the
        // loop falls through to the rewrite below.
        for (final Map.Entry<String, File> entry : resources.entrySet()) {
            // Files already in the cache from an earlier load are not downloaded again.
            if (!entry.getValue().exists()) {
                new DownloadTask(entry.getKey(), entry.getValue(), new DownloadTask.Callback() {
                    @Override
                    public void onComplete(DownloadTask task) {
                        loadResources(listener);
                    }

                    @Override
                    public void onFailure(DownloadTask task, final Throwable e) {
                        SdkUtils.logException("ADX resource download error: " + task.url, e);
                        SdkUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // A failure ends the chain, so later files are not loaded and
                                    // ready stays false.
                                    listener.onAdLoadFail(placementId, "ADX resource download error: " + e);
                                }
                            }
                        });
                    }
                }).start();
                return;
            }
        }
        // localPath finds remote URLs in resources; a URL already rewritten is not found and stays
        // as it is, so a second successful call changes nothing.
        adContext.videoUrl = localPath(adContext.videoUrl);
        adContext.backgroundUrl = localPath(adContext.backgroundUrl);
        for (int i = 0; i < adContext.imageUrlList.size(); i++) {
            adContext.imageUrlList.set(i, localPath(adContext.imageUrlList.get(i)));
        }
        ready = true;
        SdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(placementId);
                }
            }
        });
    }

    private String localPath(String url) {
        // Empty URLs and URLs not in resources are returned unchanged.
        File file = TextUtils.isEmpty(url) ? null : resources.get(url);
        return file == null ? url : file.getPath();
    }

    /** The conversion's APK, named after the ad. */
    public File getConversionFile() {
        return new File(new File(SdkUtils.appContext.getCacheDir(), "adx"), adContext.getUid() + ".apk");
    }

    public boolean isConversionDownloaded() {
        return getConversionFile().exists();
    }

    /** Downloads the conversion's APK, or calls back at once when it is already there. */
    public void downloadConversion(DownloadTask.Callback callback) {
        // The task is built even when the APK already exists, so the callback always gets one; it
        // is marked successful and onComplete runs on the caller's thread without downloading.
        DownloadTask task = new DownloadTask(adContext.getDownloadUrl(), getConversionFile(), callback);
        if (isConversionDownloaded()) {
            task.successful = true;
            callback.onComplete(task);
        } else {
            task.start();
        }
    }
}
