/*
 * Inputs for building employee browser column titles: the fields to show, subcompany and full-path
 * switches, and lookup data for sex, status and location. The sex map and status list sit inside
 * AtomicReference holders, so every holder of the same reference sees a value set or swapped
 * later.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Not Serializable; object fields start null and the booleans start false.
 */
@Data
@Accessors(chain = true)
public class HrmEmployeeBrowserBuildTitleParam {

    /**
     * 传入指定的列
     */
    private List<HrmBrowserField> enableFields;

    /**
     * hrm 分部是否开启
     */
    private boolean subcompanySupport;

    /**
     * 部门是否使用全路径显示
     */
    private boolean departmentFullPath;

    /**
     * 分部是否使用全路径显示
     */
    private boolean subcompanyFullPath;

    /**
     * 性别map
     */
    private AtomicReference<Map<String, String>> sexMapRefer;

    /**
     * 状态列表
     */
    private AtomicReference<List<HrmStatus>> statusListRefer;

    /**
     * 地点列表
     */
    private List<BrowserDataDto> locationList;

}
