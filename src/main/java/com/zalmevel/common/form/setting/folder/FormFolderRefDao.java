package com.zalmevel.common.form.setting.folder;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 引用全局目录
 */
@Mapper
public interface FormFolderRefDao {

    /**
     * 批量创建表单引用目录
     *
     * @param lists
     * @param formUser
     */
    void batchInsert(@Param("lists") List<FormFolderRef> lists, FormUser formUser);

    /**
     * 根据id批量删除
     *
     * @param idList
     * @param formUser
     */
    void deleteByIdList(@Param("idList") List<Long> idList, FormUser formUser);

    /**
     * 根据 formId、funType、targetId 查询实体id
     *
     * @param lists
     * @param tenantKey
     * @return
     */
    List<Long> listEntityIdByList(@Param("lists") List<FormFolderRef> lists, @Param("tenantKey") String tenantKey, FormUser formUser);

    /**
     * 分页查询目录引用数据
     *
     * @param param
     * @param formUser
     * @param page
     * @return
     */
    List<FormFolderRef> pageFormFolderRefByParam(@Param("param") FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page);


}
