/*
 * Holds update information read from a JSON object by parseJson: the latest version code, a force
 * flag, the package path with its md5, and the display name and notes. The fields have no setters,
 * so they change only through parseJson, which returns this instance and ignores a null object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 版本更新信息实体类
 */
public class VersionEntity extends BaseEntity {

    private static final long serialVersionUID = 358451016394551648L;

    // 最新版本号（versionCode）
    private int species;

    // 是否强制更新：1 强制
    private int isForceUpdate;

    // 安装包地址
    private String path;

    // 安装包md5
    private String md5;

    // 版本名称
    private String name;

    // 更新内容
    private String updateContent;

    public int getSpecies() {
        return species;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    /**
     * 解析Json
     */
    @Override
    public VersionEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // A missing species reads 0, which compares below any positive installed version code.
        this.species = json.optInt("species");
        // Reads 0 when absent, which is not the value 1 that marks a forced update.
        this.isForceUpdate = json.optInt("isForceUpdate");
        // path and md5 are empty strings when absent.
        this.path = json.optString("path");
        this.md5 = json.optString("md5");
        this.name = json.optString("name");
        this.updateContent = json.optString("updateContent");
        return this;
    }
}
