/*
 * Carries the fields of one trace report, set by the caller and read by FYLogTrace.getParams. The
 * getters pass every field through FYStringUtils.clearNull instead of returning it raw. The
 * setters store values as given.
 */
package com.brivania.core.trace;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;

public class FYLogTraceInfo {
    private String appId;
    /* 项目 */
    private String project;
    /* 项目版本号 */
    private String projectVersion;

    /* 错误代码 */
    private String id;
    /* 错误描述 */
    private String desc;
    /* 错误等级 */
    private String level;
    /* 其它信息 */
    private String extra;
    /* OPEN_ID */
    private String openId;
    /* 角色ID */
    private String playerId;

    private HashMap<String, String> mBaseParams;

    /**
     * Each getter returns FYStringUtils.clearNull of its field, so the stored null or empty value
     * is never handed out unchanged.
     */
    public String getDesc() {
        return FYStringUtils.clearNull(desc);
    }

    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public String getId() {
        return FYStringUtils.clearNull(id);
    }

    public String getLevel() {
        return FYStringUtils.clearNull(level);
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public String getProject() {
        return FYStringUtils.clearNull(project);
    }

    public String getProjectVersion() {
        return FYStringUtils.clearNull(projectVersion);
    }

    /**
     * The setters do no checks, and normalising is left to the getters.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
}
