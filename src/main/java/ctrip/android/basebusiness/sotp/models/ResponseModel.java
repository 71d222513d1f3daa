/*
 * Immutable pair of error code and text handed to the BaseServerInterface callbacks; both are set
 * once in the constructor and only read afterwards.
 */
package ctrip.android.basebusiness.sotp.models;

/**
 * Error code and text of a finished call (code 0 on success).
 */
public class ResponseModel {

    private final int errorCode;
    private final String errorInfo;

    public ResponseModel(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
