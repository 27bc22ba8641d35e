// Stands in for com.zalmevel.print.bean.dto.fill.PrintFillDto of the suite (outside code).
package com.zalmevel.print.bean.dto.fill;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.eteams.file.client.param.FileWatermarkParamVo;
import com.zalmevel.print.bean.dto.DataMergeDto;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class PrintFillDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> dataMap;

    private DataMergeDto dataMergeDto;

    private FileWatermarkParamVo fileWatermarkParam;

    private List<PrintFillDto> fillDtoList;

    private String fillFileName;

    private FormData formData;

    private Long formId;

    private FormLayoutVersion formLayout;

    private String module;

    private Long targetId;

    private Long templateId;
}
