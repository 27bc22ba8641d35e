/*
 * Service contract for storing and removing form data text records. Several lookup and delete
 * operations come in two forms: one takes an explicit employee, and the other takes none, which
 * the implementation fills from the current user context. save chooses between update and create
 * by whether the id is set.
 */
package com.zalmevel.common.form.data.text;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormDataTextService extends BaseDefaultInterface {

    void save(FormDataText model, SimpleEmployee employee);

    FormDataText create(FormDataText entity, SimpleEmployee employee);

    void update(FormDataText model, SimpleEmployee employee);

    void delete(Long id, SimpleEmployee employee);

    public List<FormDataText> getByDataDetailId(Long dataDetailId);

    public void deleteByFormDataId(Long formDataId);

    void deleteByFormDataId(Long formDataId, SimpleEmployee employee);

    void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee);

    void deleteByFormDataId(Long formDataId, List<Long> subFormIds, SimpleEmployee employee);

    public void deleteByDetail(List<Long> detailIds);

    public void deleteByDetail(List<Long> detailIds, SimpleEmployee employee);

    public void deleteByMap(Map map);

    public void deleteByMap(Map map, SimpleEmployee employee);

    public void batchInsert(List<FormDataText> list, SimpleEmployee employee);

    /**
     * Replaces every text row of the data details referenced by the list, rather than updating
     * rows in place.
     */
    public void batchUpdate(List<FormDataText> dataTextList, SimpleEmployee employee);

}
