/*
 * Declares MyBatis mapper operations for the search condition items of a browser page, addressed
 * by control id and business id. The @Param names are the placeholders that the mapped statements
 * bind.
 */
package com.zalmevel.common.component.dao.browser;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface BrowserConditionItemDao {



    /**
     * Page read with an extra commonLine flag; getAllItemsByPage takes the same keys without it.
     */
    List<WeaBrowserSearchConditionItemEntity> getItemsByPage(@Param("controlId") String controlId, @Param("businessId") String businessId,
                                                             boolean commonLine,@Param("tenantKey") String tenantKey);


    List<WeaBrowserSearchConditionItemEntity> getAllItemsByPage(@Param("controlId") String controlId, @Param("businessId") String businessId,@Param("tenantKey") String tenantKey);

    /**
     * Batch form of getAllItemsByPage that takes a list of control ids instead of one.
     */
    List<WeaBrowserSearchConditionItemEntity> getAllItemsByControlIds(@Param("controlIds") List<String> controlIds, @Param("businessId") String businessId, @Param("tenantKey") String tenantKey);


    /**
     * Returns the mapped statement's affected-row count and passes updateTime along with the page
     * keys.
     */
    int clearPageItems(@Param("controlId") String controlId, @Param("businessId") String businessId, @Param("updateTime") Date updateTime, @Param("tenantKey") String tenantKey);


    /**
     * getVariableKeysByControlIdList below is the list form, but it returns whole item entities
     * rather than plain key strings.
     */
    List<String> getVariableKeysByControlId(@Param("controlId") String controlId, @Param("businessId") String businessId,@Param("tenantKey") String tenantKey);
    
    
    List<WeaBrowserSearchConditionItemEntity> getVariableKeysByControlIdList(@Param("controlIdList") List<String> controlIdList,@Param("businessId") String businessId, @Param("tenantKey") String tenantKey);



    /**
     * Both save methods take no tenantKey, unlike the reads; saveItems also takes the commonLine
     * flag that getItemsByPage filters by.
     */
    int saveItems(List<WeaBrowserSearchConditionItemEntity> items, @Param("controlId") String controlId, @Param("businessId") String businessId, @Param("commonLine") boolean commonLine);

    int saveAllItems(List<WeaBrowserSearchConditionItemEntity> items, @Param("controlId") String controlId, @Param("businessId") String businessId);


}
