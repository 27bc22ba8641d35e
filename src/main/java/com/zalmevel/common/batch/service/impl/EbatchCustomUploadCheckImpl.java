/*
 * Spring-registered CustomUploadCheck whose three checks, upload size, tenant space and file
 * format, each return false without reading any input.
 */
package com.zalmevel.common.batch.service.impl;

import com.zalmevel.file.ud.check.CustomUploadCheck;

import org.springframework.stereotype.Service;

@Service
public class EbatchCustomUploadCheckImpl implements CustomUploadCheck {
    /**
     *  检查上传大小
     * @return
     */
    @Override
    public boolean checkUploadSize() {
        //TodoList 自定义大小限制
        return false;
    }

    @Override
    public boolean checkTenantSpace() {
        return false;
    }

    /**
     *  检查文件格式
     * @return
     */
    @Override
    public boolean checkFileFormat() {
        return false;
    }
}
