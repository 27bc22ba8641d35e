/*
 * Bundles the inputs and results of an E-Code query: a configuration used as the search condition,
 * a single E-Code, and a MyBatis-Plus page of E-Code DTOs. transFormEcodePage turns a page of
 * entities into a page of DTOs with the same paging values.
 */
package com.zalmevel.common.form.dto.form.ecode;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.ecode.FormEcode;

import java.io.Serializable;
import java.util.List;

public class FormEcodeProcessDto implements Serializable {
    private static final long serialVersionUID = -1879089583674984753L;


    /**
     * 查询条件参数
     */
    private FormEcodeConfigDto ecodeConfig;

    /**
     * ecode信息
     */
    private FormEcodeDto formEcode;

    /**
     * 分页配置
     */
    private Page<FormEcodeDto> page;

    public FormEcodeConfigDto getEcodeConfig() {
        return ecodeConfig;
    }

    public void setEcodeConfig(FormEcodeConfigDto ecodeConfig) {
        this.ecodeConfig = ecodeConfig;
    }

    public Page<FormEcodeDto> getPage() {
        return page;
    }

    public void setPage(Page<FormEcodeDto> page) {
        this.page = page;
    }

    public FormEcodeDto getFormEcode() {
        return formEcode;
    }

    public void setFormEcode(FormEcodeDto formEcode) {
        this.formEcode = formEcode;
    }


    /**
     * 对分页详情信息进行dto化Copy
     *
     * @param ecodePage
     * @return
     */
    public static Page<FormEcodeDto> transFormEcodePage(Page<FormEcode> ecodePage) {
        Page<FormEcodeDto> dtoPage = new Page<>();
        // The source page must not be null, because its records are read without a check.
        List<FormEcode> formEcodes = ecodePage.getRecords();
        // Copies matching properties, such as current page, size and total, from the entity page
        // onto the DTO page.
        BeanUtil.copyProperties(ecodePage, dtoPage);
        // Setting records after the copy makes the page hold converted DTOs even if the copy
        // carried over the entity list. Reversing these two steps could let the copy overwrite
        // them.
        dtoPage.setRecords(FormEcodeDto.convertToList(formEcodes));
        return dtoPage;
    }

}
