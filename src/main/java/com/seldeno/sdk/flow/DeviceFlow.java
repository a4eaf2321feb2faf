/*
 * Runs an infrared remote matching session against the server. match or matchBySp first collects
 * candidate remote ids, then startMatch asks for a list of test keys. The caller sends each key
 * with testKey and answers with reportTestResult. A working answer narrows the candidates to that
 * key's remotes, records its function id and fetches a new key list; a failing answer drops those
 * remotes and moves on to the next key. When a response carries a nonzero default remote id, the
 * match ends with that id, and addMatchingRemote downloads its IR data and saves it as a device.
 * All session state lives in instance fields, so one instance carries one session at a time.
 */
package com.seldeno.sdk.flow;

import android.text.TextUtils;

import com.hzy.tvmao.async.ApiCallbacks;
import com.hzy.tvmao.async.RemoteApi;
import com.hzy.tvmao.async.StbRequester;
import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.IRControl;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.model.database.dao.StbOperatorDao;
import com.hzy.tvmao.model.database.entity.StbOperator;
import com.hzy.tvmao.utils.ListUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKey;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.bean.IRFunction;
import com.seldeno.sdk.match.IMatchResultCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceFlow implements MatchFlow {

    /**
     * Comma-separated id string from the latest test-key response; requestTestKeys sends it back
     * unchanged as the all-ids argument.
     */
    private String                  allRemoteIds;               // 服务端回传的后台总有多少遥控匹配
    /**
     * The same ids split on commas and kept as strings; only logState reads it.
     */
    private List<String>            allRemoteIdList        = new ArrayList<>();
    /**
     * Remote ids still in play: startMatch fills it with every candidate, a working key replaces
     * it with that key's ids, and a failing key subtracts them.
     */
    private List<Integer>           restRemoteIds          = new ArrayList<>();
    /**
     * Function ids of keys reported working, kept free of duplicates and sent comma-joined with
     * each follow-up request.
     */
    private List<Integer>           workingFunctionIds     = new ArrayList<>();
    /**
     * Index into rcTestKeyList's key list; when it equals the list size, every key in the list has
     * been tried.
     */
    private int                     singleTestIndex;                     // 单间测键码的位置
    /**
     * Integer.MIN_VALUE means startMatch has not run yet; operator matches without a set-top box
     * store a brand id of -1.
     */
    private int                     deviceType             = Integer.MIN_VALUE;
    private int                     brandId                = Integer.MIN_VALUE;
    private RcTestRemoteKeyList     rcTestKeyList;
    /**
     * Set only by checkDefaultRemote when the server names a match; addMatchingRemote fetches IR
     * data for this id.
     */
    private int                     defaultRemoteId;
    /**
     * Integer.MIN_VALUE means no area id; hasAreaId tests for it, and matchBySp needs it for line
     * set-top-box operators.
     */
    private int                     areaId                 = Integer.MIN_VALUE;
    /**
     * Turns true at the first working key and is never reset; getTestFlag sends it as "1" or "0".
     */
    private boolean                 matchStarted;
    private SpList.Sp               sp;
    private String                  deviceName;
    /**
     * The candidate list passed to startMatch, kept only for logState.
     */
    private List<Integer>           remoteIds;

    public DeviceFlow(int areaId) {
        this.areaId = areaId;
    }

    private boolean hasAreaId() {
        return areaId != Integer.MIN_VALUE;
    }

    private String getTestFlag() {
        return matchStarted ? "1" : "0";
    }

    public int getDeviceType(){
        return deviceType;
    }

    public int getBrandId(){
        return brandId;
    }

    public SpList.Sp getSp() {
        return sp;
    }

    /**
     * Hands the carrier frequency and pulse string to the shared IrSender instance.
     */
    private void sendTestCode(int freq, String pluse) {
        IrSender.getInstance().sendCode(freq, pluse);
    }

    @Override
    public void testKey(){
        // Sends the key at singleTestIndex; with no list, or with the index past its end, it only
        // logs.
        RcTestRemoteKey rcTestRemoteKey = getCurrentTestKey();
        if(rcTestRemoteKey != null)
            sendTestCode(rcTestRemoteKey.getFrequency(), rcTestRemoteKey.getPulseData());
        else
            LogUtil.d("null rcTestRemoteKey");
    }

    @Override
    public void reportTestResult(boolean working, IMatchResultCallBack iMatchResultCallBack){
        // After every key in the list has been reported failing, the index equals the size, so
        // further reports get MATCH_ALREADY_FINISHED.
        if(rcTestKeyList.getRemoteKeyList().size() == singleTestIndex){
            safeCallback(iMatchResultCallBack).onFailure(ISDKCallback.MATCH_ALREADY_FINISHED, "匹配已经结束");
            return;
        }
        RcTestRemoteKey rcTestKey = getCurrentTestKey();
        if(rcTestKey == null){
            safeCallback(iMatchResultCallBack).onFailure(ISDKCallback.COMMON_ERROR, "reportTestResult：rcTestRemoteKey为空");
            return;
        }
        if(working){
            matchStarted = true;
            RemoteApi remoteApi = new RemoteApi();

            if(!workingFunctionIds.contains(rcTestKey.getFunctionId()))
                workingFunctionIds.add(rcTestKey.getFunctionId());

            // The candidates become exactly the working key's remotes; for example, a key listing
            // "3,7" narrows the candidates to [3, 7].
            restRemoteIds.clear();
            restRemoteIds.addAll(parseIds(rcTestKey.getRemoteIds()));
            // The response replaces the key list and resets singleTestIndex to 0.
            requestTestKeys(getDeviceType(), getBrandId(), getSp(), remoteApi, iMatchResultCallBack);
        }else{
            // For example, with candidates [3, 7, 9] and a key listing "7,9", the candidates
            // become [3].
            restRemoteIds.removeAll(parseIds(rcTestKey.getRemoteIds()));
            singleTestIndex++;
            // Announces the next key; if the index has just passed the last key, nothing is
            // announced and the failure below follows.
            notifyTestKey(iMatchResultCallBack);
            if(rcTestKeyList.getRemoteKeyList().size() == singleTestIndex)
                iMatchResultCallBack.onFailure(ISDKCallback.MATCH_FAILURE, "没找到");
        }

    }

    @Override
    public void addMatchingRemote(final String deviceName, final ISDKCallback<Device> iDevice){
        // Uses defaultRemoteId, so a match must have ended with a default remote first; only the
        // first IR data entry of the response is stored.
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.fetchIrData(defaultRemoteId+"",
                new ApiCallbacks.Callback() {
                    @Override
                    public void onResult(ModelBean<?> result) {
                        if(result.isSuccess()){
                            IrDataList irDataList = (IrDataList) result.getData();
                            String newDeviceName = deviceName;
                            // With no name from the caller, the stored brand or operator name is
                            // followed by the Chinese name of the device type.
                            if(TextUtils.isEmpty(deviceName))
                                newDeviceName = DeviceFlow.this.deviceName + Device.getTypeNameZH(deviceType);

                            // The returned id is used both for the operator record and to look up
                            // the finished Device for the callback.
                            int dId = IRControl.i().addNewIRDevice(
                                    irDataList.getIrDataList().get(0),
                                    newDeviceName,
                                    DeviceFlow.this.deviceName, 0,
                                    deviceType, brandId, null);
                            // STB is the type matchBySp matches with. Only those devices get an
                            // operator record, built from the sp stored by startMatch.
                            if(Device.STB == deviceType && sp != null){
                                StbOperator stbOperator = new StbOperator();
                                stbOperator.setDeviceId(dId);
                                stbOperator.setSubtype(sp.type);
                                stbOperator.setSpId(sp.spId);
                                stbOperator.setSpName(sp.spName);
                                StbOperatorDao.getInstance().save(stbOperator);
                            }
                            iDevice.onSuccess(IRControl.i().getDeviceById(dId));
                        }else{
                            iDevice.onFailure(ISDKCallback.SERVER_ERROR, "获取红外吗失败");
                        }
                    }
                });
    }

    /**
     * Returns true when this response ends the round. A nonzero default remote id wins and is
     * reported through onSuccess as a string, for example "1024". Otherwise an empty key list is
     * reported as MATCH_FAILURE. Any other case returns false and the test keys go on.
     */
    private boolean checkDefaultRemote(RcTestRemoteKeyList rcTestRemoteKeyList, IMatchResultCallBack iMatchResultCallBack){
        if(rcTestRemoteKeyList.getDefaultRemoteId() != 0){
            defaultRemoteId = rcTestRemoteKeyList.getDefaultRemoteId();
            iMatchResultCallBack.onSuccess(defaultRemoteId+"");
            return true;
        }else if(rcTestRemoteKeyList.getRemoteKeyList().size() == 0){
            iMatchResultCallBack.onFailure(ISDKCallback.MATCH_FAILURE, "空列表，没有匹配到");
            return true;
        }
        return false;
    }

    // 获取当前测试的remote
    private RcTestRemoteKey getCurrentTestKey(){
        return rcTestKeyList == null || rcTestKeyList.getRemoteKeyList() == null ||
                rcTestKeyList.getRemoteKeyList().size() <= singleTestIndex ?
                null : rcTestKeyList.getRemoteKeyList().get(singleTestIndex);
    }

    /**
     * 根据已确认的按键重新获取测试键码
     */
    private void requestTestKeys(final int deviceType, final int brandId, final SpList.Sp sp, RemoteApi remoteApi, final IMatchResultCallBack iMatchResultCallBack) {
        // For an STB of a satellite or IPTV provider, the server is asked with type 0. startMatch
        // applies the same rule, so change both together.
        int tempDeviceType = deviceType;
        if(deviceType == Device.STB
                && sp != null && (sp.type == Device.SP_TYPE_DVBS
                || sp.type == Device.SP_TYPE_IPTV))
            tempDeviceType = 0;
        // The arguments are brand id, the adjusted type, the started flag, the remaining ids, the
        // working function ids, the previous all-ids string, area id, and spId or 0; joinIds gives
        // null for an empty list.
        remoteApi.fetchTestKeys(brandId + "",
                tempDeviceType + "",
                getTestFlag(),
                joinIds(restRemoteIds),
                joinIds(workingFunctionIds),
                allRemoteIds,
                areaId,
                sp == null ? 0 : sp.spId,
                new ApiCallbacks.Callback() {
                    @Override
                    public void onResult(ModelBean<?> result) {
                        if(!result.isSuccess()){
                            iMatchResultCallBack.onFailure(ISDKCallback.SERVER_ERROR, "获取单间测试数据失败");
                            return;
                        }
                        // The new list replaces the old one, and the index restarts at 0 before
                        // any key is announced.
                        rcTestKeyList  = (RcTestRemoteKeyList) result.getData();
                        allRemoteIds = rcTestKeyList.getAllRemoteIds();
                        allRemoteIdList.clear();
                        allRemoteIdList.addAll(Arrays.asList(allRemoteIds.split(",")));
                        singleTestIndex = 0;
                        // Here the first key is announced before the default check, so the caller
                        // may get onTestKey and then onSuccess or onFailure from the same
                        // response.
                        notifyTestKey(iMatchResultCallBack);
                        checkDefaultRemote(rcTestKeyList, iMatchResultCallBack);
                    }
                });
    }

    /**
     * Reports the current key's function id, key and display name, together with its index and the
     * total key count; it does nothing when the callback is null or there is no current key.
     */
    private void notifyTestKey(IMatchResultCallBack iMatchResultCallBack){
        if(iMatchResultCallBack != null){

            RcTestRemoteKey rcTestRemoteKey = getCurrentTestKey();
            if(rcTestRemoteKey != null) {

                IRFunction function = new IRFunction();
                function.setFid(rcTestRemoteKey.getFunctionId());
                function.setFkey(rcTestRemoteKey.getFunctionName());
                function.setName(rcTestRemoteKey.getDisplayName());

                iMatchResultCallBack.onTestKey(singleTestIndex,
                        rcTestKeyList.getRemoteKeyList().size(),
                        function);
            }
        }
    }

    /**
     * Splits on commas and parses each piece, for example "3,7" becomes [3, 7]; a non-numeric
     * piece makes Integer.parseInt throw NumberFormatException.
     */
    private static List<Integer> parseIds(String ids){
        String idar[] = ids.split(",");
        List<Integer> idli = new ArrayList<>();
        for(int i = 0; i < idar.length; i++){
            idli.add(Integer.parseInt(idar[i]));
        }
        return idli;
    }

    /**
     * Returns null for a null or empty list; otherwise the elements are joined with commas, for
     * example [3, 7, 9] gives "3,7,9".
     */
    private static String joinIds(List list){
        if(list == null || list.size() == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // 转成string逗号隔开的id
        for(Object i : list){
            sb.append(i);
            // The comma is skipped after the last element, so the string never ends in a
            // separator.
            if(index != list.size() - 1)
                sb.append(",");
            index++;
        }
        return sb.toString();
    }

    /**
     * 获取品牌的remoteid列表
     * @param deviceType
     * @param brandId
     * @param listener
     */
    private void fetchRemoteIds(int deviceType, int brandId, ISDKCallback<RemoteList> listener){
        // Brand-based lookup: spId and areaId are passed as 0.
        fetchRemoteIdsFromServer(deviceType, brandId, 0, 0, listener);
    }

    /**
     * 获取某种类型的remoteid列表
     * @param deviceType
     * @param spId
     * @param areaId
     * @param listener
     */
    private void fetchRemoteIdsByType(int deviceType, int spId, int areaId, ISDKCallback<RemoteList> listener){
        // Operator-based lookup: brandId is passed as 0.
        fetchRemoteIdsFromServer(deviceType, 0, spId, areaId, listener);
    }

    /**
     * Requests the general set-top-box remote list through StbRequester, with no brand, operator
     * or area argument.
     */
    private void fetchStbRemoteIds(final ISDKCallback<RemoteList> listener) {
        new StbRequester().request(new ApiCallbacks.Callback() {
            @Override
            public void onResult(ModelBean<?> result) {
                // A successful response with no rids is reported as BRAND_NO_REMOTE; a failed
                // request as SERVER_ERROR.
                if(result.isSuccess()){
                    RemoteList remoteList = (RemoteList) result.getData();
                    if(remoteList.rids.size() != 0){
                        safeCallback(listener).onSuccess(remoteList);
                    }else
                        safeCallback(listener).onFailure(ISDKCallback.BRAND_NO_REMOTE, "获取remoteid列表为空");
                }else{
                    safeCallback(listener).onFailure(ISDKCallback.SERVER_ERROR, "获取卫星机顶盒remoteId失败");
                }
            }
        });
    }

    /**
     * A response with an empty rids list becomes BRAND_NO_REMOTE and a failed request becomes
     * SERVER_ERROR; the listener goes through safeCallback, so a null listener is ignored.
     */
    private void fetchRemoteIdsFromServer(int deviceType, int brandId, int spId, int areaId, final ISDKCallback<RemoteList> listener){
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.fetchRemoteList(deviceType, brandId, spId, areaId, new ApiCallbacks.Callback() {
            @Override
            public void onResult(ModelBean<?> result) {
                if(result.isSuccess()){
                    RemoteList remoteList = (RemoteList) result.getData();
                    if(remoteList.rids.size() != 0){
                        safeCallback(listener).onSuccess(remoteList);
                    }else
                        safeCallback(listener).onFailure(ISDKCallback.BRAND_NO_REMOTE, "获取remoteid列表为空");
                }else{
                    safeCallback(listener).onFailure(ISDKCallback.SERVER_ERROR, "获取remoteid失败");
                }
            }
        });
    }

    /**
     * Without an stb, a line STB provider fetches remotes by operator and area, and any other type
     * uses the set-top-box list. With an stb, its own remotes and brand id are used directly.
     */
    public void matchBySp(final SpList.Sp sp, StbList.Stb stb, final IMatchResultCallBack iMatchResultCallBack){
        if(stb == null){
            if(sp.type == Device.SP_TYPE_LINE_STB) {
                // The area id comes only from the constructor; Integer.MIN_VALUE there makes this
                // path throw IllegalAccessError.
                if(!hasAreaId())
                    throw new IllegalAccessError("areaId is missing,you should call getSPList() first.");
                fetchRemoteIdsByType(Device.STB, sp.spId, areaId, new ISDKCallback<RemoteList>() {
                    @Override
                    public void onSuccess(RemoteList data) {
                        onRemoteList(data);
                    }

                    public void onRemoteList(RemoteList remoteList){
                        // An operator match has no brand, so -1 is stored as the brand id and the
                        // operator name serves as the device name.
                        startMatch(Device.STB, sp, sp.spName, -1, remoteList.rids, iMatchResultCallBack);
                    }

                    @Override
                    public void onFailure(int errorCode, String tips) {
                        iMatchResultCallBack.onFailure(errorCode, tips);
                    }
                });
            }else{
                fetchStbRemoteIds(new ISDKCallback<RemoteList>() {
                    @Override
                    public void onSuccess(RemoteList data) {
                        onRemoteList(data);
                    }

                    public void onRemoteList(RemoteList remoteList){
                        startMatch(Device.STB, sp, sp.spName, -1, remoteList.rids, iMatchResultCallBack);
                    }

                    @Override
                    public void onFailure(int errorCode, String tips) {
                        iMatchResultCallBack.onFailure(errorCode, tips);
                    }
                });
            }
        }else{
            // Maps each of the box's remotes to its rid, keeping the order.
            List<Integer> remoteIds = ListUtil.transformToIntList(stb.remotes, new ListUtil.OnTransformListener<StbList.Remote, Integer>() {

                @Override
                public Integer onTransform(StbList.Remote data) {
                    return toRid(data);
                }

                public Integer toRid(StbList.Remote remote){
                    return remote.rid;
                }
            });
            // The box's own brand name and brand id are stored instead of the operator's.
            startMatch(Device.STB, sp, stb.bname, stb.bid, remoteIds, iMatchResultCallBack);
        }

    }

    @Override
    public void match(final BrandList.Brand brand, final int deviceType, final IMatchResultCallBack iMatchResultCallBack) {
        // Brand matches carry no operator, so startMatch gets a null sp and the brand's cname is
        // used as the device name.
        fetchRemoteIds(deviceType, brand.brandId, new ISDKCallback<RemoteList>() {
            @Override
            public void onSuccess(RemoteList data) {
                onRemoteList(data);
            }

            public void onRemoteList(RemoteList remoteList){
                startMatch(deviceType, null, brand.cname, brand.brandId, remoteList.rids, iMatchResultCallBack);
            }

            @Override
            public void onFailure(int errorCode, String tips) {
                iMatchResultCallBack.onFailure(errorCode, tips);
            }
        });
    }

    /**
     * Stores the session fields that testKey, reportTestResult, requestTestKeys and
     * addMatchingRemote read later, then sends the first test-key request.
     */
    private void startMatch(final int deviceType, final SpList.Sp sp, final String deviceName, final int brandId,
                            final List<Integer> remoteIdList, final IMatchResultCallBack iMatchResultCallBack){
        this.deviceName = deviceName;
        this.brandId = brandId;
        this.deviceType = deviceType;
        this.remoteIds = remoteIdList;
        this.sp = sp;

        RemoteApi remoteApi = new RemoteApi();
        String rids = joinIds(remoteIdList);
        LogUtil.d("first all rids:" + rids);
        // A fresh copy, so later narrowing of the candidates never changes the caller's
        // remoteIdList.
        restRemoteIds = new ArrayList<>(remoteIdList);
        String joinRids2 = joinIds(restRemoteIds);
        LogUtil.d("first join rids:" + joinRids2);
        // For an STB from a satellite or IPTV provider, the server is asked with type 0, the same
        // rule requestTestKeys applies.
        int tempDeviceType = deviceType;
        if(deviceType == Device.STB
                && sp != null && (sp.type == Device.SP_TYPE_DVBS
                || sp.type == Device.SP_TYPE_IPTV))
            tempDeviceType = 0;
        // On the first request, the remaining ids and the all-ids string are the same full
        // candidate list, and there are no working function ids yet.
        remoteApi.fetchTestKeys(brandId + "",
                tempDeviceType + "",
                getTestFlag(), //首次都是0
                joinRids2, // 首次是option全部的id
                null,// 功能id
                rids, // 所有的id
                areaId,
                sp == null ? 0 : sp.spId,
                new ApiCallbacks.Callback() {
                    @Override
                    public void onResult(ModelBean<?> result) {
                        if(!result.isSuccess()){
                            iMatchResultCallBack.onFailure(ISDKCallback.SERVER_ERROR, "第一次获取单间测试数据失败");
                            return;
                        }
                        rcTestKeyList  = (RcTestRemoteKeyList) result.getData();
                        // The default check runs before onTestKey; once it ends the round, no
                        // test key follows.
                        singleTestIndex = 0;
                        boolean ended = checkDefaultRemote(rcTestKeyList, iMatchResultCallBack);
                        allRemoteIds = rcTestKeyList.getAllRemoteIds();
                        allRemoteIdList.clear();
                        allRemoteIdList.addAll(Arrays.asList(allRemoteIds.split(",")));
                        if(!ended)
                            notifyTestKey(iMatchResultCallBack);
                        logState();
                    }
                });
    }

    public void logState(){
        LogUtil.d("curSingleTestIndex:" + singleTestIndex);
        LogUtil.d("all remoteIds:" + allRemoteIds);
        LogUtil.d("all remoteId list:" + allRemoteIdList);
        LogUtil.d("function remoteIds:" + workingFunctionIds);
        LogUtil.d("rest remoteId list:" +restRemoteIds);
        LogUtil.d("rcTestRemoteKeyList:" + rcTestKeyList);
        LogUtil.d("mRemoteList:" + remoteIds);
        LogUtil.d("areaId:" + areaId);
        LogUtil.d("matched remote id:" + defaultRemoteId);
    }

    /**
     * Replaces a null callback with one that does nothing, so call sites can report results
     * without a null check.
     */
    private static <T> ISDKCallback<T> safeCallback(ISDKCallback<T> callback){
        if(callback == null){
            return new ISDKCallback<T>(){

                @Override
                public void onSuccess(T result) {

                }

                @Override
                public void onFailure(int errorCode, String tips) {

                }
            };
        }
        return callback;
    }

}
