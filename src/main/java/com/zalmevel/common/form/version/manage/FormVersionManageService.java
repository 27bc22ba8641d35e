package com.zalmevel.common.form.version.manage;

import com.zalmevel.common.form.version.manage.param.FormVersionManageParam;

import java.util.Map;

/**
 * 表单版本控制
 *
 */
public interface FormVersionManageService {

    /**
     * 获取版本管理
     *
     * @param param 参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getVersionManage(FormVersionManageParam param);
}
