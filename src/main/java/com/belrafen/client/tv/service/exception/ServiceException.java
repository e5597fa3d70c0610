/*
 * Unchecked exception that carries an integer error code. The code defaults to 0 and is set only
 * by the int constructor, by setErrorCode, or by a subclass writing the field.
 */
package com.belrafen.client.tv.service.exception;

/**
 * 服务异常，继承{@link RuntimeException}，如果抛异常时不想去捕获，就用这个类
 * <p>
 * 保存错误码，发生时尽量赋值
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so that subclasses can assign it directly from their own constructors.
     */
    protected int errorCode;

    public ServiceException() {
        super();
    }

    public ServiceException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    // 不设置errorCode
    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
