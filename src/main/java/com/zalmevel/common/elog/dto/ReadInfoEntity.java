package com.zalmevel.common.elog.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Who read (viewed) a target, from the operation log: the reader, the target and, for a read of
 * one of the target's attachments, the attachment (the record's link_id), how often and when
 * first and last.
 */
@Getter
@Setter
public class ReadInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String userName;
    private String targetId;
    private Long fractionId;
    private Integer readCount;
    private Date firstReadTime;
    private Date lastReadTime;
}
