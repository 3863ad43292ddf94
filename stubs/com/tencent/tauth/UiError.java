// Stands in for the QQ open SDK's error (see Tencent).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
