// Stands in for com.zalmevel.print.bean.vo.fill.PrintFillVo of the suite (outside code).
package com.zalmevel.print.bean.vo.fill;

import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PrintFillVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> fileIdList;
}
