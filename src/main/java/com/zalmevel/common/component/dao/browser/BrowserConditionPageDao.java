/*
 * Declares MyBatis mapper operations for browser search condition pages keyed by control id,
 * business id and tenant key: an existence check, reads, save, update, delete, and a status lookup
 * across several control ids.
 */
package com.zalmevel.common.component.dao.browser;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface BrowserConditionPageDao {


    int hasPage(@Param("controlId") String controlId, @Param("businessId") String businessId, @Param("tenantKey") String tenantKey);

    List<WeaBrowserSearchConditionEntity> getPageByControlId(@Param("controlId") String controlId, @Param("businessId") String businessId, @Param("tenantKey") String tenantKey);


    /**
     * Save and update bind the whole entity under the name condition, so statement placeholders
     * reach its fields through that prefix.
     */
    int saveConfigPage(@Param("condition") WeaBrowserSearchConditionEntity condition);

    int updateConfigPage(@Param("condition") WeaBrowserSearchConditionEntity condition);


    int deleteConfigPage(@Param("controlId") String controlId, @Param("businessId") String businessId, @Param("updateTime") Date updateTime, @Param("tenantKey") String tenantKey);


    List<String> getStatusByControlIds(@Param("ids") List<String> ids, @Param("businessId") String businessId, @Param("tenantKey") String tenantKey);

}
