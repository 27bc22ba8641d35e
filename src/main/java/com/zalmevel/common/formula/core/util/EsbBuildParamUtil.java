/*
 * Converts between parameter beans and entities used by the formula code. Most conversions rebuild
 * objects by serializing the source to JSON with fastjson and parsing the text into the target
 * class. Fields are matched by property name, so target fields with no matching source property
 * keep their defaults. The two table-based builders instead copy a fixed set of fields from a
 * ParamTableEntity by hand. All methods are static and keep no state.
 */
package com.zalmevel.common.formula.core.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.entity.ParamEntity;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;

import java.util.ArrayList;
import java.util.List;

public class EsbBuildParamUtil {
    /**
     * 设计器ParamBean负责bean转poService的ParamEntity
     *
     * @param paramBean
     * @return
     */
    public static ParamEntity paramBeanToParamEntity(ParamBean paramBean) {
        ParamEntity paramEntity = JSONObject.parseObject(JSONObject.toJSONString(paramBean),
                ParamEntity.class);
        return paramEntity;
    }

    /**
     * 将模块的nameSpaceEntity转换为公式中的nameSpaceEntity
     *
     * @param nameSpaceEntity
     * @return
     */
    public static List<com.zalmevel.common.formula.core.entity.NameSpaceEntity> nameSpaceEntityToFormula(List<NameSpaceEntity> nameSpaceEntity) {
        // Both null and empty lists return null here, unlike formulaTonameSpaceEntity and
        // buildParamBeans, which return an empty list, so callers of this method must check for
        // null.
        if (ObjectUtil.isEmpty(nameSpaceEntity)) {
            return null;
        }
        List<com.zalmevel.common.formula.core.entity.NameSpaceEntity> nameSpaceEntities = new ArrayList<>();
        for (NameSpaceEntity spaceEntity : nameSpaceEntity) {
            // Each element is serialized and parsed into a new NameSpaceEntity, so the result has
            // the same size and order as the input.
            nameSpaceEntities.add(JSONObject.parseObject(JSONObject.toJSONString(spaceEntity), com.zalmevel.common.formula.core.entity.NameSpaceEntity.class));
        }
        return nameSpaceEntities;
    }

    /**
     * 将公式中的nameSpaceEntity转换为模块的nameSpaceEntity
     *
     * @param nameSpaceEntity
     * @return
     */
    public static List<NameSpaceEntity> formulaTonameSpaceEntity(List<com.zalmevel.common.formula.core.entity.NameSpaceEntity> nameSpaceEntity) {
        // Null or empty input gives a new, mutable empty list rather than null.
        if (ObjectUtil.isEmpty(nameSpaceEntity)) {
            return new ArrayList<>();
        }
        List<NameSpaceEntity> nameSpaceEntities = new ArrayList<>();
        for (com.zalmevel.common.formula.core.entity.NameSpaceEntity spaceEntity : nameSpaceEntity) {
            nameSpaceEntities.add(JSONObject.parseObject(JSONObject.toJSONString(spaceEntity), NameSpaceEntity.class));
        }
        return nameSpaceEntities;
    }

    /**
     * 根据ParamTableEntity构建ParamSettingBean
     *
     * @param paramTableEntity
     * @return
     */
    public static ParamSettingBean buildParamSettingBean(ParamTableEntity paramTableEntity) {
        ParamSettingBean paramSettingBean = new ParamSettingBean();
        // paramTableEntity must not be null; a null argument throws NullPointerException at this
        // first getter.
        paramSettingBean.setId(paramTableEntity.getId());
        // Both id and tableId take the table entity's id, so in a bean built here the two are
        // always equal.
        paramSettingBean.setTableId(paramTableEntity.getId());
        paramSettingBean.setName(paramTableEntity.getName());
        paramSettingBean.setPrimaryKey(paramTableEntity.getPrimaryKey());
        paramSettingBean.setCustomData(paramTableEntity.getCustomData());
        paramSettingBean.setDisplayOrder(paramTableEntity.getDisplayOrder());
        paramSettingBean.setTenantKey(paramTableEntity.getTenantKey());
        return paramSettingBean;
    }

    /**
     * 根据ParamTableEntity构建ParamMappingBean
     *
     * @param paramTableEntity
     * @return
     */
    public static ParamMappingBean buildParamMappingBean(ParamTableEntity paramTableEntity) {
        ParamMappingBean paramSettingBean = new ParamMappingBean();
        paramSettingBean.setId(paramTableEntity.getId());
        // Same field copy as buildParamSettingBean but into a ParamMappingBean, and again id and
        // tableId both receive the table's id.
        paramSettingBean.setTableId(paramTableEntity.getId());
        paramSettingBean.setName(paramTableEntity.getName());
        paramSettingBean.setPrimaryKey(paramTableEntity.getPrimaryKey());
        paramSettingBean.setCustomData(paramTableEntity.getCustomData());
        paramSettingBean.setDisplayOrder(paramTableEntity.getDisplayOrder());
        paramSettingBean.setTenantKey(paramTableEntity.getTenantKey());
        return paramSettingBean;
    }

    /**
     * 将paramEntity转换为paramBean
     *
     * @param paramEntities
     * @return
     */
    public static List<ParamBean> buildParamBeans(List<ParamEntity> paramEntities) {
        // A null or empty list returns an empty list, so the result can be iterated without a null
        // check.
        if (ObjectUtil.isEmpty(paramEntities)) {
            return new ArrayList<>();
        }
        List<ParamBean> paramBeans = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            // Elements keep their input order; each ParamEntity becomes a ParamBean by matching
            // JSON property names.
            paramBeans.add(JSONObject.parseObject(JSONObject.toJSONString(paramEntity), ParamBean.class));
        }
        return paramBeans;
    }
}
