package com.zalmevel.common.form.data.option;

import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataOptionDao {
	
	//################Start CRUD#####################//
    public FormDataOption getById(@Param("id") Long id,
            @Param("employee") SimpleEmployee employee);
    
    /**
     * The row is bound as "entity", the same name update uses, so both statements reach
     * FormDataOption properties through the same prefix.
     */
    public void insert(@Param("entity") FormDataOption dataOption,@Param("employee") SimpleEmployee employee);
    
    public void update(@Param("entity") FormDataOption dataOption,@Param("employee") SimpleEmployee employee);
        
    public void delete(@Param("id") Long id,@Param("employee") SimpleEmployee employee);
    
    /**
     * The whole list is bound as one parameter named dataOptionList, while insert binds a single
     * row as entity, so the two statements address properties differently.
     */
    public void batchInsert(@Param("dataOptionList") List<FormDataOption> dataOptionList,@Param("employee") SimpleEmployee employee);

    
    //################End CRUD#####################//
    
    /**
     * find all all option by the databyId
     *
     * @param formData
     * @param employee
     * @return
     */
    public List<FormDataOption> getDataOptionByFormData(@Param("formData") Long formData,
            @Param("employee") SimpleEmployee employee);

    /**
     * find FoprmDataOption by the DataDetailId
     *
     * @param dataDetailId
     * @return
     */
    public List<FormDataOption> getByDataDetailId(@Param("dataDetailId") Long dataDetailId,@Param("employee") SimpleEmployee employee);

    /**
     * Count whether it is used
     *
     * @param tenantKey
     * @param optionId
     * @return
     */
    public List<FormDataOption> getUsedCntByOptionId(@Param("tenantKey") String tenantKey,
            @Param("optionId") Long optionId);

    /**
     * Count whether it is used Change to get the number of actual references to the option
     *
     * @param tenantKey
     * @param optionIdList
     * @return
     */
    public List<Map<String, Object>> getOptionUsedCount(@Param("tenantKey") String tenantKey,
            @Param("optionIdList") List<Long> optionIdList);

    /**
     * delete option by formdataId
     *
     * @param formDataId
     */
    public void deleteByFormDataId(@Param("formDataId") Long formDataId,@Param("employee") SimpleEmployee employee);
    
    /**
     * delete option by formdataIds
     *
     * @param formDataIds
     */
    public void deleteByFormDataIds(@Param("formDataIds") List<Long> formDataIds, @Param("employee") SimpleEmployee employee);

    /**
     * delete option by formdataId and subformId
     *
     * @param formDataId
     * @param subFormIds
     */
    public void deleteByFormDataIdSubFormIds(@Param("formDataId") Long formDataId,
            @Param("subFormIds") List<Long> subFormIds,@Param("employee") SimpleEmployee employee);

    /**
     * delete by detail
     *
     * @param detailIds
     */
    public void deleteByDetail(@Param("detailIds") List<Long> detailIds,@Param("employee") SimpleEmployee employee);

    /**
     * delete by Map
     *
     * @param map
     */
    public void deleteByMap(@Param("map") Map map,@Param("employee") SimpleEmployee employee);

    /**
     * Find all options in the page table control
     * @param fieldIds
     * @param formdataId
     * @return
     */
    public List<FormDataOption> queryOptionsByFieldId(@Param("fieldIds") List<Long> fieldIds,
            @Param("formdataId") Long formdataId, @Param("employee") SimpleEmployee employee);

    /**
     * Get the old and new data when they are linked if the current ID is passed in
     * @param fieldId
     * @param keywords
     * @param type
     * @param currentId
     * @param formId
     * @return
     */
    public List<FormDataOption> queryRelevanceDataOptions(@Param("fieldId") Long fieldId,
            @Param("keywords") String keywords, @Param("type") String type, @Param("currentId") Long currentId,
            @Param("formId") Long formId, @Param("employee") SimpleEmployee employee, Page<FormDataOption> page);

    /**
     * getByDataDetailIds
     *
     * @param dataDetailIds
     * @param employee
     * @return
     */
    public List<FormDataOption> getByDataDetailIds(@Param("dataDetailIds") List<Long> dataDetailIds, @Param("employee") SimpleEmployee employee);

    /**
     *
     * @param fieldId
     * @param keywords
	 * @param page
	 * @param employee
     */
    List<FormDataOption> queryFormDataOptions(@Param("fieldId") Long fieldId, @Param("keywords") String keywords,@Param("employee") SimpleEmployee employee, Page<FormDataOption> page);

    /**
     * page Query data
     *
     * @param entity
     * @return
     */
    List<FormDataOption> pageFormDataOptionBySearchEntity(@Param("entity") FormDataOptionSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<FormDataOption> page);

    /**
     *
     * @param dataId
     * @param fieldId
     * @param comKey
     * @param employee
     * @return
     */
    List<FormDataOption> queryOptionsByDataIdAndFieldId(@Param("dataId") Long dataId,
                                                        @Param("fieldId") Long fieldId,
                                                        @Param("comKey") String comKey,
                                                        @Param("employee") SimpleEmployee employee);

    /**
     * getByFieldIdExist
     *
     * @param fieldId
     * @return
     */
    List<FieldOption> getByFieldIdExist(@Param("fieldId") Long fieldId,
                                        @Param("complexFieldId") Long complexFieldId,
                                        @Param("employee") SimpleEmployee employee);

    /**
     * queryFirstLevelOptions
     *
     * @param employee
     * @return
     */
    List<FieldOption> queryFirstLevelOptions(@Param("fieldIds") List<Long> fieldIds,
                                             @Param("employee") SimpleEmployee employee);

    /**
     *
     * @param parentId
     * @return
     */
    List<FieldOption> queryOptionsByParentId(@Param("parentId") Long parentId,
                                             @Param("employee") SimpleEmployee employee);

    /**
     *
     * @param sqlMap
     * @return
     */
    Integer querySelectedTimesByOptionId(@Param("sqlMap") Map<String, String> sqlMap);

    /**
     *
     * @param sqlMap
     * @return
     */
    List<Map<String, Object>> querySelectedTimesByFieldId(@Param("sqlMap") Map<String, String> sqlMap);

    /**
     *
     * @param sqlMap
     * @return
     */
    Integer querySelectedTimesByOptionIdAndFieldIds(@Param("sqlMap") Map<String, String> sqlMap);

    /**
     *
     * @param sqlMap
     * @return
     */
    List<Map<String, Object>> querySelectedTimesByFieldIds(@Param("sqlMap") Map<String, String> sqlMap);

    /**
     * querySelectedOperatorByFieldIds
     * @param sqlMap
     * @return
     */
    List<Map<String, Object>> querySelectedOperatorByFieldIds(@Param("sqlMap") Map<String, String> sqlMap);

    /**
     * queryDetailsByFieldIds
     *
     * @param dataId
     * @param fieldIds
     * @return
     */
    public List<FormDataOption> queryDetailsByFieldIds(
            @Param("dataId") Long dataId, @Param("fieldIds") List<Long> fieldIds,
            @Param("employee") SimpleEmployee userInfo);

    /**
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return
     */
    List<FieldOption> listExistFieldOption(@Param("param") FieldOptionSearchEntity searchEntity,
                            Page<FieldOption> page,
                            @Param("employee") SimpleEmployee employee);

    /**
     * queryFirstLevelOptionsNew
     *
     * @param employee
     * @return
     */
    List<FieldOption> queryFirstLevelOptionsNew(@Param("fieldIds") List<Long> fieldIds, @Param("employee") SimpleEmployee employee);

    /**
     *
     * @param parentId
     * @return
     */
    List<FieldOption> queryOptionsByParentIdNew(@Param("parentId") Long parentId, @Param("employee") SimpleEmployee employee);

    /**
     * 获取通过ValueKey字段查询该列表的引用数量
     *
     * @param tenantKey
     * @param optionIdList
     * @param valueKeyList
     * @param fieldIds
     * @return
     */
    List<Map<String, Object>> getOptionUsedCountByIdAndValueKey(@Param("tenantKey") String tenantKey,
                                                                @Param("optionIdList") List<String> optionIdList,
                                                                @Param("valueKeyList") List<String> valueKeyList,
                                                                @Param("fieldIds") List<Long> fieldIds);
}
