// Stands in for com.zalmevel.teams.print.exception.PrintException of the suite (outside code).
package com.zalmevel.teams.print.exception;

public class PrintException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
