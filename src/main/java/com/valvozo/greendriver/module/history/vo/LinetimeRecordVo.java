/*
 * One completed run in the driver's history: its times, passenger count, fare total, date and
 * place among the day's runs, with a copy method for duplicating a record.
 */
package com.valvozo.greendriver.module.history.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class LinetimeRecordVo implements Serializable {
    private Long linetimeId;
    private String startTime;
    private String endTime;
    private int nums;// 乘客人数
    /**
     * BigDecimal keeps the fee exact in decimal, so adding fares does not pick up the rounding of
     * a double.
     */
    private BigDecimal ticketFee;// 票款
    private String runDate;
    private int posType;// 0 当天唯一 1 第一条 2 中间 3 最后一条

    public Long getLinetimeId() {
        return linetimeId;
    }

    public void setLinetimeId(Long linetimeId) {
        this.linetimeId = linetimeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public BigDecimal getTicketFee() {
        return ticketFee;
    }

    public void setTicketFee(BigDecimal ticketFee) {
        this.ticketFee = ticketFee;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    /**
     * A new record with every field of this one.
     */
    public LinetimeRecordVo copy() {
        // Every field is a primitive or an immutable type (Long, String, BigDecimal), so sharing
        // the references still leaves the two records fully independent.
        LinetimeRecordVo vo = new LinetimeRecordVo();
        vo.setLinetimeId(linetimeId);
        vo.setStartTime(startTime);
        vo.setEndTime(endTime);
        vo.setNums(nums);
        vo.setTicketFee(ticketFee);
        vo.setRunDate(runDate);
        vo.setPosType(posType);
        return vo;
    }
}
