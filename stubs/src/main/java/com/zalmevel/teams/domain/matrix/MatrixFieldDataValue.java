// Stands in for com.zalmevel.teams.domain.matrix.MatrixFieldDataValue (outside code of the suite).
package com.zalmevel.teams.domain.matrix;

public class MatrixFieldDataValue {
}
