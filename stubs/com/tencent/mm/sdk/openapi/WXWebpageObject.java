// Stand-in for the WeChat SDK (share to a WeChat chat or Timeline): a shared web page.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
