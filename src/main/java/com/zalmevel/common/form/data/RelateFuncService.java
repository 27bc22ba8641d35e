package com.zalmevel.common.form.data;

import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Reads a layout's relate configuration and the regress values it yields. The version-based
 * getRelateConfig leaves regress values out. The two lookups that take a layout id return the
 * source form content together with those values.
 */
public interface RelateFuncService {
    /**
     * 获取关联配置，不含回归值
     * @param version
     * @return
     */
    RelateConfig getRelateConfig(FormLayoutVersion version, SimpleEmployee employee);

    /**
     * 获取源表单内容和回归值
     * @param layoutId
     * @param source
     * @return
     */
    RelateConfig getRelateConfigByLayout(Long layoutId, ModuleSource source, SimpleEmployee employee);

    /**
     * 获取源表单内容和回归值
     * @param formId
     * @param layoutId
     * @return
     */
    RelateConfig getRelateConfig(Long formId, Long layoutId, SimpleEmployee employee);

    /**
     * 获取回归字段值，它即支持新建，也支持编辑
     * @param formData
     * @param currComponentIds
     * @param currRegressIds
     * @return
     */
    List<FormDataDetail> getRelateDetails(FormData formData, List<Long> currComponentIds, List<Long> currRegressIds, boolean newType, boolean firstInit, SimpleEmployee employee);
}
