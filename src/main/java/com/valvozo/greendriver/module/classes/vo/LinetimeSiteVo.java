/*
 * One stop of a run as the server sends it: id, name, arrival time and the number of riders
 * boarding there.
 */
package com.valvozo.greendriver.module.classes.vo;

import java.io.Serializable;

public class LinetimeSiteVo implements Serializable {
    /**
     * A boxed Long, so it stays null when no id is set.
     */
    private Long id;
    private String name;
    private String sitetime;// 到站时间
    private int upNums;// 上车人数

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSitetime() {
        return sitetime;
    }

    public void setSitetime(String sitetime) {
        this.sitetime = sitetime;
    }

    public int getUpNums() {
        return upNums;
    }

    public void setUpNums(int upNums) {
        this.upNums = upNums;
    }
}
