// Stands in for com.zalmevel.teams.domain.matrix.MatrixInfo (outside code of the suite).
package com.zalmevel.teams.domain.matrix;

public class MatrixInfo {
}
