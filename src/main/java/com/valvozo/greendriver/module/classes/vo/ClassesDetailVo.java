/*
 * A bean for one run's detail as the server's JSON gives it: status, run date and the stops in
 * order.
 */
package com.valvozo.greendriver.module.classes.vo;

import java.io.Serializable;
import java.util.List;

public class ClassesDetailVo implements Serializable {
    /**
     * In the tests, 1 labels the detail button 继续行驶 and 2 hides it as 已收车.
     */
    private int status;// 0 未发车 1 行驶中 其他 已收车
    private String runDate;// 运行日期
    private List<LinetimeSiteVo> siteStr;// 站点，按顺序

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public List<LinetimeSiteVo> getSiteStr() {
        return siteStr;
    }

    public void setSiteStr(List<LinetimeSiteVo> siteStr) {
        this.siteStr = siteStr;
    }
}
