/*
 * Carries a device serial number and paging values, and toString turns them into the JSON object
 * the search call sends.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

/**
 * Search options of SearchDevice_Geography_V2, sent as {"opt": {...}}: the device and a page.
 */
public class Device_GeographySearchOpt implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Serialnumber;
    /**
     * Both paging fields stay 0 until set.
     */
    public int PageIndex;
    public int PageSize;

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
