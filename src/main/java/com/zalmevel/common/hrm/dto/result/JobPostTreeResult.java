/*
 * Names the job-post tree result; all its state and accessors come from AbstractTree.
 */
package com.zalmevel.common.hrm.dto.result;

import io.swagger.annotations.ApiModel;

@ApiModel("岗位树返回结果")
public class JobPostTreeResult extends AbstractTree {
}
