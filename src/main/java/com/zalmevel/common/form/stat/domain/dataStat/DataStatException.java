/*
 * Checked exception whose message the controller returns unchanged as the error text.
 */
package com.zalmevel.common.form.stat.domain.dataStat;

public class DataStatException extends Exception{

    private static final long serialVersionUID = 5764531546243489659L;

    public  DataStatException(String msg){
        super(msg);
    }
}
