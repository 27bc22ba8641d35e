/*
 * Carries the parameters of a browse-control query on top of the inherited base reference
 * parameters. These are the main control's search condition and two maps from a String key to a
 * list of DTOs. One map holds data for querying cascaded child controls, and the other holds
 * cascade and browse-API call markers.
 */
package com.zalmevel.common.form.browser.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;

import java.util.List;
import java.util.Map;

/**
 * @className: FdBrowserParam
 */
public class FdBrowserParam extends FormBaseRefParam {
    private static final long serialVersionUID = -6934100285714307513L;
    /**
     * 主控件的查询条件
     */
    private FdBrowserDto param;
    /**
     * 用于对下级联动的数据进行查询
     */
    private Map<String, List<FdBrowserDataDto>> dataDtoMap;
    /**
     * 级联标识以及浏览按钮API调用标识
     */
    private Map<String, List<FormBrowserDataDto>> browserDataDtoMap;

    public FdBrowserDto getParam() {
        return param;
    }

    public void setParam(FdBrowserDto param) {
        this.param = param;
    }

    /**
     * Null until set, and the map is stored and returned by reference, not copied.
     */
    public Map<String, List<FdBrowserDataDto>> getDataDtoMap() {
        return dataDtoMap;
    }

    public void setDataDtoMap(Map<String, List<FdBrowserDataDto>> dataDtoMap) {
        this.dataDtoMap = dataDtoMap;
    }

    public Map<String, List<FormBrowserDataDto>> getBrowserDataDtoMap() {
        return browserDataDtoMap;
    }

    public void setBrowserDataDtoMap(Map<String, List<FormBrowserDataDto>> browserDataDtoMap) {
        this.browserDataDtoMap = browserDataDtoMap;
    }
}
