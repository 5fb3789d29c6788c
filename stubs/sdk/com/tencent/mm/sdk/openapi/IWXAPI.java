// Plain stand-in for the WeChat SDK's IWXAPI: the app only holds one.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
