/*
 * Serializable type with no fields besides its fixed serialVersionUID constant.
 */
package com.zalmevel.common.escheduler.user.entity;

import java.io.Serializable;

public class JobInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
