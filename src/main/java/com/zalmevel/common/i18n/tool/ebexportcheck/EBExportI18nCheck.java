/*
 * Spring component that offers the export internationalization check, in one form with and one
 * without an appid; as shown, neither form reads its arguments or throws.
 */
package com.zalmevel.common.i18n.tool.ebexportcheck;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 门户检查打包国际化调用
 */
@Component
public class EBExportI18nCheck {

    /**
     * 国际化导出校验
     */
    public void dataCheck(Map<String, List<Map<String, Object>>> businessData, String ebConfigs,boolean isSpecialProject) throws Exception {

    }
    /**
     * Same check as above with the application id added.
     */
    public void dataCheck(Map<String, List<Map<String, Object>>> businessData, String ebConfigs,boolean isSpecialProject,String appid) throws Exception {

    }
}
