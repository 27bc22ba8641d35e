/*
 * Lombok-generated data holder carrying lists of shown and hidden security levels together with
 * per-form option, item and default-value data.
 */
package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormOption;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, so reordering them changes its
 * signature.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PermissionDataFormBean
{
    /**
     * 显示的安全级别.
     */
    private List<String> showSeclevelList;

    /**
     * 隐藏的安全级别.
     */
    private List<String> hideSeclevelList;

    /**
     * 表单信息集合.
     */
    private List<WeaFormInfo> weaFormInfoList;



    /**
     * seclevelFlag starts false only through the no-args constructor; the all-args one stores
     * whatever is passed, null included.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class WeaFormInfo
    {


        /**
         * 表单选项.
         */
        private WeaFormOption weaFormOption;

        private Map<String,WeaFormItem> items;

        private Map<String,String> optionsDefault;

        /**
         * 安全级别筛选.
         */
        private Boolean seclevelFlag=false;



    }
}
