/*
 * Builds the IP-info request from a fixed address through ApiClient's shared service and hands it
 * to RequestHelper.execute, which checks connectivity and delivers results to the callback.
 */
package com.symezo.subjectwyc.api.request;

import com.symezo.subjectwyc.api.ApiClient;
import com.symezo.subjectwyc.api.callback.ApiCallback;
import com.symezo.subjectwyc.dto.CommonResult;
import com.symezo.subjectwyc.dto.IpInfoResult;

import io.reactivex.Observable;

/**
 * 对外暴露的IpInfo 相关接口
 */

public class IpInfoRequest extends RequestHelper {

    /**
     * 获取IP地址信息
     */
    public static void requestIpInfo(ApiCallback<CommonResult<IpInfoResult>> callback) {

        // Absolute address passed through @Url, so Retrofit uses it as given instead of resolving
        // a path against the base URL.
        String params = "https://api.driverexam.example/api/v1/pub/ip/info";
        Observable<CommonResult<IpInfoResult>> ipInfoResultObservable = ApiClient.getInstance().getIpInfoService().getIpInfo(params);

        execute(ipInfoResultObservable, callback);
    }
}
