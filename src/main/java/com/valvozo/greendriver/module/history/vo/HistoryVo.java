/*
 * Serializable value object that pairs a run date string with a list of line-time record objects;
 * it only stores and returns what its setters receive, with no checks.
 */
package com.valvozo.greendriver.module.history.vo;

import java.io.Serializable;
import java.util.List;

public class HistoryVo implements Serializable {

    private List<LinetimeRecordVo> linetimeRecordVOs  ;

    private String runDate;

    public List<LinetimeRecordVo> getLinetimeRecordVOs() {
        return linetimeRecordVOs;
    }

    public void setLinetimeRecordVOs(List<LinetimeRecordVo> linetimeRecordVOs) {
        this.linetimeRecordVOs = linetimeRecordVOs;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

}
