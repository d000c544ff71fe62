/*
 * Carries the outcome of an HTTP request. ApiResult holds the caller's request code and a message,
 * plus a body and a cancel handle that the constructor leaves null for the caller to set. ApiError
 * extends it with an error code.
 */
package com.callerix.cloudclassroom_gxygwypx.util.http;

import org.xutils.common.Callback;

public class ApiResults {

    /**
     * 封装的Result类
     */
    public static class ApiResult {
        public int requestCode;
        public String resultMessage;
        public String body;
        public Callback.Cancelable cancelable;

        public ApiResult(int requestCode, String resultMessage) {
            this.requestCode = requestCode;
            this.resultMessage = resultMessage;
        }

        /**
         * Prints only requestCode and resultMessage, not body or cancelable.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "requestCode=" + requestCode +
                    ", resultMessage='" + resultMessage + '\'' +
                    '}';
        }
    }

    /**
     * 封装的网络访问Error类
     */
    public static class ApiError extends ApiResult {
        /**
         * Holds the same request code the superclass stores in requestCode; this class's toString
         * prints this copy.
         */
        public int requestCodeValue;
        public int errorCode;

        public ApiError(int requestCode, String resultMessage, int errorCode) {
            super(requestCode, resultMessage);
            this.requestCodeValue = requestCode;
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            return "ResultError{" +
                    "requestCode=" + requestCodeValue +
                    ", resultMessage='" + resultMessage + '\'' +
                    ", errorCode=" + errorCode +
                    '}';
        }
    }
}
