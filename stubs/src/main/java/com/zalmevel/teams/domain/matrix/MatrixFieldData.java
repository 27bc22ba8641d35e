// Stands in for com.zalmevel.teams.domain.matrix.MatrixFieldData (outside code of the suite).
package com.zalmevel.teams.domain.matrix;

public class MatrixFieldData {
}
