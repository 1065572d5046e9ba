// Stand-in for the WeChat open SDK: a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, packageValue, nonceStr, timeStamp, sign;
}
