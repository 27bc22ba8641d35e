package com.zalmevel.common.hrm.remote.jobcall;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.jobcall.HrmJobCallDto;
import com.zalmevel.common.hrm.dto.jobcall.HrmJobCallParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.util.List;

/**
 * @description: 人员远程服务接口
 */
public interface HrmJobCallRemoteService {
    /**
     * 获得候选人浏览按钮的值
     * @param param
     * @return List<BrowserDataDto>
     */
    List<BrowserDataDto> getJobCallBrowserByIds(HrmJobCallParam param);

    /**
     * 获得候选人
     * @param param
     * @return Page<HrmJobCallDto>
     */
    Page<HrmJobCallDto> getJobCallPage(HrmJobCallParam param);
}
