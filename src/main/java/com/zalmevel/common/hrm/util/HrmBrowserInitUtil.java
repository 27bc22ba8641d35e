/*
 * Creates default browser properties that hold the command, an optional async tree flag and a
 * content label.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import org.apache.commons.lang3.StringUtils;

public class HrmBrowserInitUtil {

    /**
     * 默认入参
     * @param cmd 区分不同的入参命令
     * @param async 是否加载异步树
     * @param contentLabel 浏览框名称
     */
    public static WeaBrowserBaseBean buildBrowserProps(String cmd, Boolean async, String contentLabel) {
        WeaBrowserBaseBean props = new WeaBrowserBaseBean();
        // 区分不同的入参命令, 返回对应数据
        props.setDataParams(ImmutableMapUtil.of("cmd",cmd));
        // A null async leaves the tree props unset instead of storing null.
        if (async !=null) {
            props.setBrowserTreeProps(ImmutableMapUtil.of("async",async));
        }
        // The default label is always set first, so a null or empty contentLabel keeps it; any
        // non-empty string, even a single space, replaces it.
        props.setContentLabel(SystemEnv.getHtmlLabelName(91293L, "组织"));
        // 浏览框名称赋值
        if (StringUtils.isNotEmpty(contentLabel)) {
            props.setContentLabel(contentLabel);
        }
        return props;
    }
}
