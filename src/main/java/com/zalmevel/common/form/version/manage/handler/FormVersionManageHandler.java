package com.zalmevel.common.form.version.manage.handler;

import com.zalmevel.common.form.version.manage.param.FormVersionManageParam;

import java.util.Map;

/**
 * Every Spring bean of this type is merged into one shared version map.
 */
public interface FormVersionManageHandler {

    /**
     * 取得版本
     *
     * @param param 参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getVersion(FormVersionManageParam param);
}
