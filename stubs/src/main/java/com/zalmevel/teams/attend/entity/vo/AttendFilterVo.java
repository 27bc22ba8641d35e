// Stands in for com.zalmevel.teams.attend.entity.vo.AttendFilterVo of the suite (outside code).
package com.zalmevel.teams.attend.entity.vo;

import java.util.Date;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttendFilterVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date beginDate;

    private Date endDate;

    private List<Long> onlyEmpIds;

    private boolean queryQuit;
}
