/*
 * Declares the backend calls as Retrofit suspend functions, each resolved against the base URL the
 * client picked and each wrapped in ApiResult, so callers unwrap with apiData to turn a non-200
 * code into ApiException. Per-call headers come in through HeaderMap maps, form calls send
 * FieldMap entries, and Body objects go to the Gson converter the client installs. getFloat and
 * getUpdate post to the same config list path and differ only in the request object sent and the
 * type the reply is parsed into.
 */
package com.jy.satellite.weather.api

import com.jy.satellite.weather.bean.AdBean
import com.jy.satellite.weather.bean.AdSceneConfig
import com.jy.satellite.weather.bean.AppListBean
import com.jy.satellite.weather.bean.AppListRequest
import com.jy.satellite.weather.bean.ChannelResponse
import com.jy.satellite.weather.bean.FeedbackBean
import com.jy.satellite.weather.bean.FloatResponse
import com.jy.satellite.weather.bean.GetAdTypeRequest
import com.jy.satellite.weather.bean.GetAdTypeResponse
import com.jy.satellite.weather.bean.GetMineAdRequest
import com.jy.satellite.weather.bean.GetMineAdResponse
import com.jy.satellite.weather.bean.HDBean
import com.jy.satellite.weather.bean.RegistPopTime
import com.jy.satellite.weather.bean.TokenBean
import com.jy.satellite.weather.bean.UpdateBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.bean.UseDayBean
import com.jy.satellite.weather.bean.UseDayRequest
import com.jy.satellite.weather.bean.UserRegTime
import com.jy.satellite.weather.bean.YhBean
import com.jy.satellite.weather.bean.weather.Weather
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Keeps Kotlin from emitting wildcard generics such as Map<String, ? extends Object> in the Java
 * signatures, which Retrofit does not accept as parameter types.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * token
     */
    @POST("gj_app/v1/user/getUserByDeviceId.json")
    suspend fun getToken(@HeaderMap headers: Map<String, Any?>): ApiResult<TokenBean>

    /**
     * Sends only headers with no body; the result type is Any?, so callers can only check the
     * code.
     */
    @POST("gj_app/v1/user/saveUserDeveice.json")
    suspend fun postDeviceInfo(@HeaderMap headers: Map<String, Any?>): ApiResult<Any?>

    /**
     * FormUrlEncoded is needed for FieldMap; the map entries are sent as form fields in the
     * request body.
     */
    @FormUrlEncoded
    @POST("gj_app/v1/configInfo/getConfigInfo4UserRegTime.json")
    suspend fun getConfigInfo4UserRegTime(@HeaderMap headers: Map<String, Any?>, @FieldMap map: Map<String, Any>): ApiResult<UserRegTime>

    /**
     * Headers are the only input; the interval comes back inside RegistPopTime.
     */
    @POST("gj_app/v1/configInfo/getRegistPopIntervalTime.json")
    suspend fun getRegistPopIntervalTime(@HeaderMap headers: Map<String, Any?>): ApiResult<RegistPopTime>

    /**
     * Takes the same request type as getAdType but posts to the configv2 path and expects a list
     * of AdBean instead of a GetAdTypeResponse.
     */
    @POST("gj_app/v1/adv/configv2/list.json")
    suspend fun getAdConfig(@Body body: GetAdTypeRequest): ApiResult<List<AdBean>>

    /**
     * adtype
     */
    @POST("gj_app/v1/adv/config/list.json")
    suspend fun getAdType(@Body body: GetAdTypeRequest): ApiResult<GetAdTypeResponse>

    /**
     * 广告日志
     */
    @FormUrlEncoded
    @POST("gj_app/v1/adv/log/add.json")
    suspend fun postAdStatus(@HeaderMap headers: Map<String, Any?>, @FieldMap map: Map<String, Any?>): ApiResult<Any?>

    /**
     * The payload type is nullable, so a 200 reply may still yield no scene config from apiData.
     */
    @POST("gj_app/v1/configInfo/getConfigInfo4AdSceneConfig.json")
    suspend fun getConfigInfo4AdSceneConfig(@HeaderMap headers: Map<String, Any?>): ApiResult<AdSceneConfig?>

    /**
     * A bare report call: headers only, and the reply payload is ignored by its Any? type.
     */
    @POST("gj_app/v1/bright/screen/duration/add.json")
    suspend fun addDuration(@HeaderMap headers: Map<String, Any?>): ApiResult<Any?>

    /**
     * Combines per-call headers with a JSON body; the reply is parsed into a mutable ArrayList.
     */
    @POST("gj_app/v1/resource/site/list.json")
    suspend fun getMineAd(@HeaderMap headers: Map<String, Any?>, @Body body: GetMineAdRequest): ApiResult<ArrayList<GetMineAdResponse>>

    /**
     * Sends its query as form fields; even with code 200 the Weather payload may be null.
     */
    @FormUrlEncoded
    @POST("gj_app/v1/weather/getWeather.json")
    suspend fun postWeatherInfo(@HeaderMap headers: Map<String, Any?>, @FieldMap map: Map<String, Any?>): ApiResult<Weather?>

    // 悬浮球
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getFloat(@Body hdBean: HDBean): ApiResult<FloatResponse>

    /**
     * 更新弹窗
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body body: UpdateRequest): ApiResult<UpdateBean>

    /**
     * Unlike most calls, this one passes no HeaderMap and sends only the request object as a JSON
     * body.
     */
    @POST("gj_app/v1/app/recommend/list.json")
    suspend fun getApp(@Body bean: AppListRequest): ApiResult<ArrayList<AppListBean>>

    /**
     * Needs both headers and a UseDayRequest body; the day data comes back as UseDayBean.
     */
    @POST("gj_app/v1/user/getUserById.json")
    suspend fun getYhDays(@HeaderMap headers: Map<String, Any?>, @Body body: UseDayRequest): ApiResult<UseDayBean>

    /**
     * 打开app
     */
    @POST("gj_app/v1/start/log/add.json")
    suspend fun appStart(@HeaderMap headers: Map<String, Any?>): ApiResult<Any?>

    /**
     * 反馈
     */
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body map: FeedbackBean): ApiResult<String>

    /**
     * Headers-only POST whose reply is read into ChannelResponse.
     */
    @POST("gj_app/v1/user/getAPPAuditStatus.json")
    suspend fun getStatuChannel(@HeaderMap headers: Map<String, Any?>): ApiResult<ChannelResponse>

    /**
     * A GET whose path has no gj_app prefix or .json suffix; the map entries become query
     * parameters on the chosen host.
     */
    @GET("eventTracking/list")
    suspend fun getCallback(@QueryMap map:Map<String,Any?>):ApiResult<YhBean>


    /**
     * 快手激活
     */
    @GET("gj_app/v1/event/tracking/ks/list.json")
    suspend fun postKS(@QueryMap map:Map<String,Any?>):ApiResult<Any?>
}
