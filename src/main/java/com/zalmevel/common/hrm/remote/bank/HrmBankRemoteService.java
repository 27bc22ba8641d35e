package com.zalmevel.common.hrm.remote.bank;

import com.zalmevel.common.hrm.dto.bank.HrmCommonBankDto;
import com.zalmevel.common.hrm.dto.bank.HrmCommonBankReqDto;
import com.zalmevel.common.hrm.dto.bank.HrmCommonBranchBankDto;

import java.util.List;

/**
 * 银行远程服务
 *
 */
public interface HrmBankRemoteService {

    /**
     * 查询银行列表
     *
     * @param reqDto 请求参数
     * @return 结果数据
     */
    List<HrmCommonBankDto> getBankList(HrmCommonBankReqDto reqDto);

    /**
     * 查询支行列表
     *
     * @param reqDto 请求参数
     * @return 结果数据
     */
    List<HrmCommonBranchBankDto> getBranchBankList(HrmCommonBankReqDto reqDto);

}
