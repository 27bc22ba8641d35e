// Stands in for com.zalmevel.teams.domain.matrix.MatrixField (outside code of the suite).
package com.zalmevel.teams.domain.matrix;

public class MatrixField {
}
