// Stands in for the vendor's device-id SDK configuration (com.qihoo360.ld.sdk): a plain stand-in.
package com.qihoo360.ld.sdk;

public class LDConfig {
    public String appkey;

}
