/*
 * MyBatis mapper for form data text records. The Sharding annotation sits at type level, so every
 * method goes through the FormDataSharding converter. Each method takes the acting employee as a
 * parameter alongside the entity or keys. Rows are addressed by their own id, form data id, data
 * detail id, a form data id with sub-form ids, a list of detail ids, or a map of filter values.
 */
package com.zalmevel.common.form.data.text;

import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataTextDao {


    public void insert(@Param("entity") FormDataText model, @Param("employee") SimpleEmployee employee);

    public void update(@Param("entity") FormDataText model, @Param("employee") SimpleEmployee employee);

    public void delete(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * The service's batchUpdate calls this after deleteByDetail, so it serves both plain inserts
     * and replacement of a detail's rows.
     */
    void batchInsert(@Param("dataTextList") List<FormDataText> dataTextList, @Param("employee") SimpleEmployee employee);

    void batchUpdate(@Param("dataTextList") List<FormDataText> dataTextList, @Param("employee") SimpleEmployee employee);

    public List<FormDataText> getByDataDetailId(@Param("dataDetailId") Long dataDetailId, @Param("employee") SimpleEmployee employee);

    public void deleteByFormDataId(@Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);

    public void deleteByFormDataIds(@Param("formDataIds") List<Long> formDataIds, @Param("employee") SimpleEmployee employee);

    void deleteByFormDataIdSubFormIds(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds, @Param("employee") SimpleEmployee employee);

    public void deleteByDetail(@Param("detailIds") List<Long> detailIds, @Param("employee") SimpleEmployee employee);

    /**
     * The service reaches this only when at least one of the keys formDataId, fieldId, subFormId,
     * dataIndex or rowIds holds a non-null value.
     */
    public void deleteByMap(@Param("map") Map map, @Param("employee") SimpleEmployee employee);

}
