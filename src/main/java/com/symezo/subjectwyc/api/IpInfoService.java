/*
 * Retrofit service with one GET call whose full address is supplied per call, emitting the wrapped
 * IP-info result.
 */
package com.symezo.subjectwyc.api;

import com.symezo.subjectwyc.dto.CommonResult;
import com.symezo.subjectwyc.dto.IpInfoResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpInfoService {
    @GET
    Observable<CommonResult<IpInfoResult>> getIpInfo(@Url String params);
}
