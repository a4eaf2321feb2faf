/*
 * Builds, without sending, the GET requests for the app's content and ware APIs, each returned as
 * a typed IRequest that can be handed to HttpRequestManager.start. Every method fills a new
 * parameter map and configures an IRequest.Builder with method, protocol, full URL, one retry, a
 * Gson response type and a fresh tag. It then records the path part of the URL with setApiPath.
 * The singleton holds no state, so the methods can be called in any order and each call yields an
 * independent request.
 */
package com.letv.android.remotecontrol.netwrok;

import com.google.gson.reflect.TypeToken;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.BannerVideo;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.HotVideo;
import com.letv.android.remotecontrol.entity.LiveProgrems;
import com.letv.android.remotecontrol.entity.LoopData;
import com.letv.android.remotecontrol.entity.LoopTodayMsg;
import com.letv.android.remotecontrol.entity.SubChannelData;
import com.letv.android.remotecontrol.entity.VideoCategory;
import com.letv.android.remotecontrol.entity.WareInfo;
import com.letv.android.remotecontrol.entity.WareListInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestMaker
{
    /**
     * Lazily created single instance; getInstance is synchronized so two threads cannot both see
     * null and create two instances.
     */
    private static RequestMaker requestMaker = null;

    private RequestMaker()
    {

    }

    public static synchronized RequestMaker getInstance()
    {
        if (requestMaker == null)
        {
            requestMaker = new RequestMaker();
        }
        return requestMaker;
    }

    /**
     * 获取所有的图标和栏目
     */
    public IRequest<ChannelData> getChannel()
    {
        // A new map per call keeps requests from sharing parameters; getChannel sends only the
        // fixed type value 1, over plain HTTP against API_BASE_URL.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "1");
        // The anonymous TypeToken subclass keeps the full generic type IResponse<ChannelData> at
        // runtime, which a plain class literal would lose to erasure, so the response can be
        // parsed into the right data class; new Object() gives each request its own distinct tag.
        IRequest<ChannelData> channelDataIRequest = new IRequest.Builder<ChannelData>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/conf")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<ChannelData>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        // Stores the same path that ends the URL above; changing the endpoint means changing both
        // strings together.
        channelDataIRequest.setApiPath("/api/v1/conf");
        return channelDataIRequest;
    }

    /**
     * Shares the /api/v1/loop/channels endpoint with getLoopList and differs only in parameters:
     * type 7 here against 2 there, and a belongArea chosen from AppVersion.IS_NA rather than a
     * fixed value.
     */
    public IRequest<LoopData> getCarousel()
    {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "7");
        // belongArea is 101 when AppVersion.IS_NA is true and 100 otherwise, so the value sent
        // depends on that flag at call time.
        paramsMap.put("belongArea", AppVersion.IS_NA ? "101" : "100");
        IRequest<LoopData> loopDataIRequest = new IRequest.Builder<LoopData>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/loop/channels")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<LoopData>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        loopDataIRequest.setApiPath("/api/v1/loop/channels");
        return loopDataIRequest;
    }

    /**
     * 获取子栏目列表
     */
    public IRequest<SubChannelData> getSubChannel(String type, int pn, String code)
    {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        // pn goes out as its decimal string under index_pn, e.g. pn 2 becomes "2"; type and code
        // are sent exactly as given.
        paramsMap.put("index_pn", String.valueOf(pn));
        paramsMap.put("code", code);
        // The device IMEI is read through AccountUtils from the application context on every call
        // and added as a parameter.
        paramsMap.put("imei", AccountUtils.getIMEI(RMApplication.getContext()));
        IRequest<SubChannelData> subChannelDataIRequest = new IRequest.Builder<SubChannelData>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/vod")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<SubChannelData>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        subChannelDataIRequest.setApiPath("/api/v1/vod");
        return subChannelDataIRequest;
    }

    public IRequest<LoopData> getLoopList()
    {
        Map<String, String> paramsMap = new HashMap<>();
        // type 2 with belongArea fixed at 100; the value sent here does not change with
        // AppVersion.IS_NA.
        paramsMap.put("type", "2");
        paramsMap.put("belongArea", "100");
        IRequest<LoopData> loopDataIRequest = new IRequest.Builder<LoopData>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/loop/channels")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<LoopData>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        loopDataIRequest.setApiPath("/api/v1/loop/channels");
        return loopDataIRequest;
    }

    public IRequest<LiveProgrems> getLiveList(String code, String time)
    {
        Map<String, String> paramsMap = new HashMap<>();
        // The code argument travels under the key type, not code, and time is sent unchanged as
        // date.
        paramsMap.put("type", code);
        paramsMap.put("date", time);
        // Same area rule as getCarousel: 101 when AppVersion.IS_NA is true, else 100.
        paramsMap.put("belongArea", AppVersion.IS_NA ? "101" : "100");
        IRequest<LiveProgrems> liveProgremsIRequest = new IRequest.Builder<LiveProgrems>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/live/programmes")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<LiveProgrems>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        liveProgremsIRequest.setApiPath("/api/v1/live/programmes");
        return liveProgremsIRequest;
    }


    public IRequest<LoopTodayMsg> getLoopProgrems(String id, String time)
    {
        // Logs the channel id and date before the request is built.
        LogUtil.d("DetailsListTodayFragment", "DetailsListTodayFragment " + id + "time=" + time);
        Map<String, String> paramsMap = new HashMap<>();
        // id is sent as channelId and time as date; no area parameter is added for this endpoint.
        paramsMap.put("channelId", id);
        paramsMap.put("date", time);
        IRequest<LoopTodayMsg> loopTodayMsgIRequest = new IRequest.Builder<LoopTodayMsg>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTP)
                .setUrlString(AppConstant.API_BASE_URL + "/api/v1/loop/programmes")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<LoopTodayMsg>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        loopTodayMsgIRequest.setApiPath("/api/v1/loop/programmes");
        return loopTodayMsgIRequest;
    }


    /**
     * 获取视频分类
     */
    public IRequest<VideoCategory> getVideoCategory()
    {
        // No parameter map is set on this builder; this method and the other mscf endpoints use
        // the HTTPS protocol value, while the /api/v1 content calls above use HTTP.
        IRequest<VideoCategory> videoCategoryIRequest = new IRequest.Builder<VideoCategory>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTPS)
                .setUrlString(AppConstant.API_BASE_URL + "/mscf/v1/mscfVideo/getVideoCategory")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<VideoCategory>>()
                {
                }.getType())
                .setTag(new Object())
                .create();
        videoCategoryIRequest.setApiPath("/mscf/v1/mscfVideo/getVideoCategory");
        return videoCategoryIRequest;
    }

    public IRequest<BannerVideo> getBannerVideo()
    {
        // Same shape as getVideoCategory: HTTPS, no parameters, and only the endpoint and response
        // type differ.
        IRequest<BannerVideo> bannerVideoIRequest = new IRequest.Builder<BannerVideo>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTPS)
                .setUrlString(AppConstant.API_BASE_URL + "/mscf/v1/mscfVideo/getVideoBanner")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<BannerVideo>>()
                {
                }.getType())
                .setTag(new Object())
                .create();
        bannerVideoIRequest.setApiPath("/mscf/v1/mscfVideo/getVideoBanner");
        return bannerVideoIRequest;
    }

    public IRequest<HotVideo> getHotVideo(String caregory)
    {
        Map<String, String> paramsMap = new HashMap<>();
        // The caller's value is sent under the key caregory, written exactly so; it is the only
        // parameter, and HTTPS is used as for the other mscf endpoints.
        paramsMap.put("caregory", caregory);
        IRequest<HotVideo> hotVideoIRequest = new IRequest.Builder<HotVideo>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTPS)
                .setUrlString(AppConstant.API_BASE_URL + "/mscf/v1/mscfVideo/getVideoFloor")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<HotVideo>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        hotVideoIRequest.setApiPath("/mscf/v1/mscfVideo/getVideoFloor");
        return hotVideoIRequest;
    }


    /**
     * 获取视频里面的信息
     */
    public IRequest<WareListInfo> getWareList(String vid)
    {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("programId", vid);
        // vid is sent as programId, together with a fixed type of 1.
        paramsMap.put("type", "1");
        // The host comes from AppConstant.videoHost called with a literal URL, rather than from
        // API_BASE_URL as in the methods above.
        IRequest<WareListInfo> wareListInfoIRequest = new IRequest.Builder<WareListInfo>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTPS)
                .setUrlString(AppConstant.videoHost("http://interact.example") + "/api/v1/ShopCard/getWareList")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<WareListInfo>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        wareListInfoIRequest.setApiPath("/api/v1/ShopCard/getWareList");
        return wareListInfoIRequest;
    }

    public IRequest<WareInfo> getWareInfo(String wlid)
    {
        Map<String, String> paramsMap = new HashMap<>();
        // wlid is sent as wareId; host and protocol follow getWareList.
        paramsMap.put("wareId", wlid);
        IRequest<WareInfo> wareInfoIRequest = new IRequest.Builder<WareInfo>()
                .setRequestMethod(IRequest.RequestMethod.GET)
                .setRequestProtocol(IRequest.RequestProtocol.HTTPS)
                .setUrlString(AppConstant.videoHost("http://interact.example") + "/api/v1/ShopCard/getWareInfo")
                .setRetryNumber(1)
                .setModelType(new TypeToken<IResponse<WareInfo>>()
                {
                }.getType())
                .setParamsMap(paramsMap)
                .setTag(new Object())
                .create();
        wareInfoIRequest.setApiPath("/api/v1/ShopCard/getWareInfo");
        return wareInfoIRequest;
    }
}
