// Stands in for com.zalmevel.teams.domain.matrix.MatrixFieldType (outside code of the suite).
package com.zalmevel.teams.domain.matrix;

public enum MatrixFieldType {
    ;
}
