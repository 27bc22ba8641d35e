// Stands in for the document service's answer of which documents and files an employee may use (another service of the suite).
package com.zalmevel.teams.client.doc.domain.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class DocFilePermission implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Document id to whether it may be used. */
    private Map<Long, Boolean> docPermission = new HashMap<>();

    /** File id to whether it may be used. */
    private Map<Long, Boolean> filePermission = new HashMap<>();
}
