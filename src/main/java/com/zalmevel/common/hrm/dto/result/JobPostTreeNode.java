package com.zalmevel.common.hrm.dto.result;

/**
 * A node of the position (job post) tree.
 */
public class JobPostTreeNode extends AbstractTreeNode {

    private static final long serialVersionUID = 1L;
}
