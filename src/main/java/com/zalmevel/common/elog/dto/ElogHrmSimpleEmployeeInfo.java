package com.zalmevel.common.elog.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The operator of a log record as the log lists show it: id, name and avatar picture.
 */
@Getter
@Setter
public class ElogHrmSimpleEmployeeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String userName;
    private Long avatarP3Id;
}
