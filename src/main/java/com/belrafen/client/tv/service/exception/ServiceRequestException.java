/*
 * Request-specific ServiceException that adds no state of its own. Its constructors pass through
 * to the parent, and the int form writes the inherited errorCode field directly.
 */
package com.belrafen.client.tv.service.exception;

/**
 * 请求异常，方便统一查看请求异常是哪种情况，创建类型
 */
public class ServiceRequestException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public ServiceRequestException() {
        super();
    }

    public ServiceRequestException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public ServiceRequestException(String message) {
        super(message);
    }

    public ServiceRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }


}
