/*
 * A read-only, Serializable description of one ad, so it can travel as an intent extra. AdActivity
 * reads its video URL, background path, dimensions, skip seconds and category.
 */
package com.tellanor.admediation.sdk.ad;

import com.tellanor.admediation.sdk.Const;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public interface AdContext
    extends Serializable
{
    List<String> getImageUrlList();

    String getIconUrl();

    String getLogoUrl();

    String getName();

    String getBundle();

    String getDescription();

    Const.AdCategory getAdCategory();

    String getOrientation();

    String getAdAppId();

    String getAdPlacement();

    String getUid();

    String getTitle();

    /**
     * Width and height together give the aspect ratio used to fit the video.
     */
    int getWidth();

    int getHeight();

    String getVideoUrl();

    String getBackgroundUrl();

    String getEndPageUrl();

    String getEndPageHtml();

    String getDeepLinkUrl();

    String getConversionType();

    String getConversionTips();

    String getConversionButtonText();

    int getConversionButtonWidth();

    int getConversionButtonHeight();

    String getConversionButtonUrl();

    String getDownloadUrl();

    /**
     * A negative value keeps the close button hidden for the whole first play.
     */
    int getVideoSkipSeconds();

    JSONObject getExtraData();
}
