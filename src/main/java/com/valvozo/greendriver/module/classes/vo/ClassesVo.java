/*
 * Plain serializable value object for one class entry: start and end site names and times, vehicle
 * fields, price, a line-time id and two int fields, each reached only through its getter and
 * setter pair. Times and price are stored as strings exactly as set, with no parsing or
 * validation.
 */
package com.valvozo.greendriver.module.classes.vo;

import java.io.Serializable;

public class ClassesVo implements Serializable {
    private String bmNums;
    private String car;
    private String carNo;
    private String endSiteName;
    private String endTime;
    /**
     * Boxed Long, so an unset id reads as null, unlike the primitive status and color below.
     */
    private Long linetimeId;
    private String price;
    private String startSiteName;
    private String startTime;
    /**
     * Primitive ints, so status and color read as 0 until a setter assigns them.
     */
    private int status;
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBmNums() {
        return bmNums;
    }

    public void setBmNums(String bmNums) {
        this.bmNums = bmNums;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getEndSiteName() {
        return endSiteName;
    }

    public void setEndSiteName(String endSiteName) {
        this.endSiteName = endSiteName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getLinetimeId() {
        return linetimeId;
    }

    public void setLinetimeId(Long linetimeId) {
        this.linetimeId = linetimeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStartSiteName() {
        return startSiteName;
    }

    public void setStartSiteName(String startSiteName) {
        this.startSiteName = startSiteName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
