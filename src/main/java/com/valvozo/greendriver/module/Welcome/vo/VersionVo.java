/*
 * A bean with getters and setters only: the server's version answer is parsed into it, and the
 * same fields are saved as a database row together with the update flag.
 */
package com.valvozo.greendriver.module.Welcome.vo;

import java.io.Serializable;

/**
 * The app version the server offers, kept in greendriver.db with the flag WelcomeActivity sets.
 */
public class VersionVo implements Serializable {
    private int id;// 本地只保存一条
    private int version;// 最新版本号
    private int minVersion;// 最低可用版本号
    private String des;// 更新说明
    private String downloadUrl;// 下载地址
    /**
     * With installed version code 6, the answers in WelcomeActivityTest store 2 for minVersion 7,
     * 1 for version 8 with minVersion 5, and 0 for version 6.
     */
    private int flag;// 0 无需更新 1 提示更新 2 强制更新

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
