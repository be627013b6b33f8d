/*
 * Lazily creates one shared holder for a map of development URLs and an environment type string,
 * which callers fill through the setters and read back, with the environment type passed through
 * FYStringUtils.clearNull on read.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

public class FYCUrlService {

    private Map<String, String> devURLMap;

    private String mEnvironmentType;

    private static FYCUrlService instance;

    private FYCUrlService() {
    }

    public static FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    /**
     * Returns null until setDevURLMap has been called; the setter keeps the map reference it is
     * given.
     */
    public Map<String, String> getDevURLMap() {

        return devURLMap;
    }

    public String getEnvironmentType() {
        return FYStringUtils.clearNull(mEnvironmentType);
    }

    public void setDevURLMap(Map<String, String> devURLMap) {
        this.devURLMap = devURLMap;
    }

    public void setEnvironmentType(String environmentType) {
        mEnvironmentType = environmentType;
    }

}
