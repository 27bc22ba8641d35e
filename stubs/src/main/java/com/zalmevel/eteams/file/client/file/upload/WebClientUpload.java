// Stands in for the file service's web-client upload (the file service is another program of the suite): stores the file in this program's file service stand-in.
package com.zalmevel.eteams.file.client.file.upload;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.ResultDto;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

/**
 * Uploads bytes: {@code new WebClientUpload(bytes).init(account, name, module, size, userId, time).blockUpload()}.
 */
public class WebClientUpload {

    private final byte[] data;
    private String name;
    private String module;
    private String userId;

    public WebClientUpload(byte[] data) {
        this.data = data;
    }

    public WebClientUpload init(String eteamsId, String name, String module, long size, String userId, String time) {
        this.name = name;
        this.module = module;
        this.userId = userId;
        return this;
    }

    /** Code 200 with the new file's id, or 500 with the reason. */
    public ResultDto blockUpload() {
        ResultDto result = new ResultDto();
        try {
            Long employeeId = userId == null || !userId.matches("\\d+") ? null : Long.valueOf(userId);
            FileObj fileObj = CustomizeSpringContextHolder.getApplicationContext().getBean(FileUploadService.class)
                    .uploadLocalFile(data, employeeId, null, new RemoteUploadParam(name, null, module));
            UploadModuleDto dto = new UploadModuleDto();
            dto.setFileid(fileObj.getFileid());
            result.setCode(200);
            result.setData(dto);
        } catch (RuntimeException e) {
            result.setCode(500);
            result.setMsg(e.getMessage());
        }
        return result;
    }
}
