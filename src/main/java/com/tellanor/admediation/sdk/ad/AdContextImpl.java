/*
 * Holds one ad's data in public fields, and each AdContext getter returns its field unchanged. The
 * extra data is kept as text and parsed again on every getExtraData call, so each caller gets a
 * new JSONObject. Missing text and malformed text both come back as null rather than as an
 * exception.
 */
package com.tellanor.admediation.sdk.ad;

import com.tellanor.admediation.sdk.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad's data as AdActivity and EndPageView read it. It travels in the Intent as Serializable,
 * so it holds only serialisable values (the extra data as JSON text). The video, background and
 * image values are local file paths once AdInstance has loaded them.
 */
public final class AdContextImpl implements AdContext {
    /**
     * A fixed stream version, so Java serialisation uses this value instead of deriving one from
     * the class's members.
     */
    private static final long serialVersionUID = 1L;

    public String uid;
    public String adAppId;
    public String adPlacement;
    public Const.AdCategory adCategory;
    public String title;
    public String name;
    public String description;
    public String bundle;
    public String iconUrl;
    public String logoUrl;
    /**
     * Starts as an empty list rather than null. getImageUrlList hands out this same list, so
     * anything a caller adds to it changes the context itself.
     */
    public ArrayList<String> imageUrlList = new ArrayList<String>();
    public String orientation;
    public int width;
    public int height;
    public String videoUrl;
    public String backgroundUrl;
    public String endPageUrl;
    public String endPageHtml;
    public String deepLinkUrl;
    public String conversionType;
    public String conversionTips;
    public String conversionButtonText;
    public int conversionButtonWidth;
    public int conversionButtonHeight;
    public String conversionButtonUrl;
    public String downloadUrl;
    public int videoSkipSeconds;
    /**
     * Raw JSON text; only getExtraData turns it into an object.
     */
    public String extraData;

    @Override public List<String> getImageUrlList() { return imageUrlList; }
    @Override public String getIconUrl() { return iconUrl; }
    @Override public String getLogoUrl() { return logoUrl; }
    @Override public String getName() { return name; }
    @Override public String getBundle() { return bundle; }
    @Override public String getDescription() { return description; }
    @Override public Const.AdCategory getAdCategory() { return adCategory; }
    @Override public String getOrientation() { return orientation; }
    @Override public String getAdAppId() { return adAppId; }
    @Override public String getAdPlacement() { return adPlacement; }
    @Override public String getUid() { return uid; }
    @Override public String getTitle() { return title; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public String getVideoUrl() { return videoUrl; }
    @Override public String getBackgroundUrl() { return backgroundUrl; }
    @Override public String getEndPageUrl() { return endPageUrl; }
    @Override public String getEndPageHtml() { return endPageHtml; }
    @Override public String getDeepLinkUrl() { return deepLinkUrl; }
    @Override public String getConversionType() { return conversionType; }
    @Override public String getConversionTips() { return conversionTips; }
    @Override public String getConversionButtonText() { return conversionButtonText; }
    @Override public int getConversionButtonWidth() { return conversionButtonWidth; }
    @Override public int getConversionButtonHeight() { return conversionButtonHeight; }
    @Override public String getConversionButtonUrl() { return conversionButtonUrl; }
    @Override public String getDownloadUrl() { return downloadUrl; }
    @Override public int getVideoSkipSeconds() { return videoSkipSeconds; }

    @Override
    public JSONObject getExtraData() {
        try {
            // A null text returns null without parsing. Each call builds a new object, so edits to
            // a returned JSONObject are not kept here.
            return extraData == null ? null : new JSONObject(extraData);
        } catch (JSONException e) {
            // Text that does not parse, such as "{x", gives null, the same result as no extra
            // data, so callers cannot tell the two apart.
            return null;
        }
    }
}
