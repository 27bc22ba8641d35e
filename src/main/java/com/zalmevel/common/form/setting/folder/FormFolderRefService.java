package com.zalmevel.common.form.setting.folder;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.client.doc.domain.FormFolderReference;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

/**
 * References from forms to global folders. Saving deletes matching rows, inserts new ones, then
 * publishes both lists to a queue. An unknown funType's description is the funType itself.
 */
public interface FormFolderRefService extends BaseDefaultInterface {

    /**
     * 批量创建表单引用目录
     *
     * @param lists
     * @param formUser
     */
    void batchInsert(List<FormFolderRef> lists, FormUser formUser);

    /**
     * 根据id批量删除
     *
     * @param idList
     * @param formUser
     */
    void deleteByIdList(List<Long> idList, FormUser formUser);

    /**
     * 根据 formId、funType、targetId 查询实体id
     *
     * @param lists
     * @param tenantKey
     * @return
     */
    List<Long> listEntityIdByList(List<FormFolderRef> lists, String tenantKey, FormUser formUser);

    /**
     * 分页查询目录引用数据
     *
     * @param param
     * @param formUser
     * @param page
     * @return
     */
    Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page);

    /**
     * 分页查询目录引用数据 参考 FormFolderReference 对象值
     *
     * @param param
     * @param formUser
     * @param page
     * @return
     */
    com.zalmevel.teams.core.orm.mybatis.Page<FormFolderReference> pageFormFolderReferenceByParam(FormFolderRefParam param, FormUser formUser, com.zalmevel.teams.core.orm.mybatis.Page<FormFolderReference> page);

    /**
     * 保存目录数据
     *
     * @param param
     * @param formUser
     */
    void saveFormFolderRefList(FormFolderRefParam param, FormUser formUser);

    /**
     * 根据目录类型转换描述
     * @param funType
     * @param formUser
     * @return
     */
    String funTypeToDescription(String funType,FormUser formUser);

}
