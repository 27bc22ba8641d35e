/*
 * Gathers row data, export configs, key rules and sub-table settings into one mutable holder;
 * Lombok supplies getters, setters, a builder and both constructors, and the class has no logic of
 * its own.
 */
package com.zalmevel.common.ei.bean.submodule;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.config.ExportConfigDetail;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * Every field is an object type, so an instance made by the builder or the no-arg constructor
 * holds null in any field not set, including the Boolean flag.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParseSubExportParam {

    /**
     * Rows grouped by a string key, each row a column-to-value map.
     */
    private Map<String, List<Map<String, Object>>> dataMap;

    private Map<String, ExportConfigDetail> eiConfigDetailMap;

    private Map<String, ExportConfig> eiConfigMap;

    private Map<String, String> eidPkRule;

    private String mainExportId;

    private String mainIeType;

    private String tenantKey;

    private String moduleName;

    /**
     * Two-level lookup: string key, then an untyped key-to-value map.
     */
    private Map<String, Map<Object, Object>> revIdMap;

    private Map<String, String> eidFkRule;
    private Map<String, String> eidSupplementFkRule;
    private Map<String, String> eidCacheColumnCovertRule;

    /**
     * 是否使用了子表拆分功能
     */
    private Boolean useSubModule;

    /**
     * Map key 为 IeTable
     */
    private Map<String, SubModuleDetail> subModuleDetailMap;

    /**
     * k: subTag, k: subIeTable
     */
    private Map<String, Map<String, SubModuleDetail>> subModuleTagDetailMap;

    /**
     * 导入时候忽略的解析异常信息
     */
    private List<String> ignoreParseErrorInfo;

    /**
     * 需要打包的子表 tag
     */
    private List<String> packSubTagList;

    /**
     * 子表是否使用了动态表
     * eid:
     * eightTag: dytaleIds
     */
    private Map<String, Map<String, List<String>>> subUseDyTableInfoMap;
}
