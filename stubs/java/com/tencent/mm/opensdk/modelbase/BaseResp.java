// Stand-in for the WeChat open SDK: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
