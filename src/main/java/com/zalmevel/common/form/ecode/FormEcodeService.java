/*
 * Operations on form ecode records and their configs: create and update of configs, lookup, paging
 * and listing, save, batch save, edit, status and order changes, deletion, cache eviction and
 * copying. Every method takes the acting employee alongside its parameters.
 * FormEcodeProcessServiceImpl is the caller that turns these results into responses.
 */
package com.zalmevel.common.form.ecode;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.param.form.ecode.FormEcodeCopyParam;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormEcodeService {
    /**
     * 创建ecode
     */
    public FormEcodeConfig createEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * 编辑ecode
     */
    public FormEcodeConfig updateEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * FormEcodeProcessServiceImpl converts this result to a FormEcodeDto without checking it for
     * null first.
     */
    public FormEcode getFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);


    /**
     * Paged form of listFormEcode.
     */
    public Page<FormEcode> pageFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public List<FormEcode> listFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * Ids come back as strings, matching FormEcodeDao.listFormEcodeIds.
     */
    public List<String> listFormEcodeIds(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * Single-record save; the process layer turns an EcodeServiceRpcRtException from here into a
     * fail message.
     */
    public FormEcode saveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);
    /**
     * Batch variant of saveFormEcode; it takes the same parameter type and returns every saved
     * record.
     */
    public List<FormEcode> batchSaveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public void deleteFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public FormEcode editFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public FormEcode updateFormEcodeStatus(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * Returns a list because reordering can affect several records at once.
     */
    public List<FormEcode> updateFormEcodeShowOrder(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * Takes a single record id rather than a FormEcodeParam.
     */
    public void deleteFormEcodeCache(Long id, SimpleEmployee simpleEmployee);

    public void copyFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    /**
     * Copies using a dedicated FormEcodeCopyParam rather than FormEcodeParam.
     */
    public void copyByParam(FormEcodeCopyParam copyParam, SimpleEmployee simpleEmployee);
}
