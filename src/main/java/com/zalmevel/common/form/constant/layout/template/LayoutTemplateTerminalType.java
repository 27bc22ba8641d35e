/*
 * Pairs a stored int terminal code with the ebuilder TerminalType, 0 for PC and 1 for MOBILE.
 * getType and convertToTerminalType resolve a code either to the local constant or straight to
 * TerminalType.
 */
package com.zalmevel.common.form.constant.layout.template;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

public enum LayoutTemplateTerminalType {
    PC(0, TerminalType.PC),
    MOBILE(1, TerminalType.MOBILE),
    ;

    protected int type;
    protected TerminalType terminalType;

    LayoutTemplateTerminalType(int type, TerminalType terminalType) {
        this.type = type;
        this.terminalType = terminalType;
    }

    /**
     * A null argument returns null before the comparison unboxes it, and any code other than 0 or
     * 1 also returns null.
     */
    public static LayoutTemplateTerminalType getType(Integer ttype){
        if(null == ttype ){
            return null;
        }
        for(LayoutTemplateTerminalType tType : values()){
            if(tType.getType() == ttype){
                return tType;
            }
        }
        return null;
    }

    public static TerminalType convertToTerminalType(Integer ttype){
        if(null == ttype ){
            return null;
        }
        for(LayoutTemplateTerminalType tType : values()){
            if(tType.getType() == ttype){
                return tType.getTerminalType();
            }
        }
        return null;
    }
    public int getType() {
        return type;
    }

    /**
     * Writes to the shared constant, so the new code affects every later getType and
     * convertToTerminalType lookup.
     */
    public void setType(int type) {
        this.type = type;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
}
