// Stands in for the suite platform's kinds of matrix column: what a column of a personnel matrix holds.
package com.zalmevel.teams.domain.matrix;

public enum MatrixFieldType {
    employee, department, subcompany, position, role, text
}
