/*
 * Checked exception for effect XML parse errors, built only around a causing exception.
 */
package com.garbelia.commz.exception;

/**
 *  灯效XML 文件解析 异常
 */
public class EffectXmlException extends Exception {

    private static final long serialVersionUID = 7L;

    public EffectXmlException(Exception e) {
        super(e);
    }
}
