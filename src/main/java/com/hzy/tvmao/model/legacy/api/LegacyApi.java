/*
 * Each endpoint method passes three things to the one private request method: a fastjson type, an
 * endpoint name, and alternating name/value parameters. request builds the URL, reads the whole
 * body, parses it into the typed ApiResponse and attaches the raw bytes. Each failure comes back
 * as an error response with code 0 instead of an exception, and that includes a missing base
 * property.
 */
package com.hzy.tvmao.model.legacy.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The KK data server's API, the online counterpart of the offline code database: each request is a
 * GET of base/&lt;name&gt;?&lt;parameters&gt; answered by the JSON of an ApiResponse. The base is the
 * system property RemoteControl.KK.Url; without it every request fails with code 0. The app reads
 * the offline database (RemoteDataSource makes only the offline source).
 */
public class LegacyApi {

    public static final String URL_PROPERTY = "RemoteControl.KK.Url";

    /**
     * The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
     * builds data as a BrandList and not as a plain JSON object; the other endpoints do the same
     * with their own types.
     */
    public static ApiResponse<BrandList> requestBrandList(String categoryId) {
        return request(new TypeReference<ApiResponse<BrandList>>() {}.getType(), "brandlist", "categoryId", categoryId);
    }

    public static ApiResponse<RemoteList> requestRemoteList(int category, int brandId, int page, int pageSize) {
        return request(new TypeReference<ApiResponse<RemoteList>>() {}.getType(), "remotelist", "category", category,
                "brandId", brandId, "page", page, "pageSize", pageSize);
    }

    public static ApiResponse<IrDataList> requestIrData(String remoteIds) {
        return request(new TypeReference<ApiResponse<IrDataList>>() {}.getType(), "irdata", "rids", remoteIds);
    }

    public static ApiResponse<RcTestRemoteKeyList> requestTestKeys(String deviceTypeId, String brandId, String remote,
            String keyname, String keyvalue, String brandname, int provinceId, int cityId) {
        return request(new TypeReference<ApiResponse<RcTestRemoteKeyList>>() {}.getType(), "testkeys",
                "deviceTypeId", deviceTypeId, "brandId", brandId, "remote", remote, "keyname", keyname,
                "keyvalue", keyvalue, "brandname", brandname, "provinceId", provinceId, "cityId", cityId);
    }

    public static ApiResponse<Integer> requestAddressId(String province, String city, String district) {
        return request(new TypeReference<ApiResponse<Integer>>() {}.getType(), "addressid", "province", province,
                "city", city, "district", district);
    }

    public static ApiResponse<SpList> requestSpList(int region) {
        return request(new TypeReference<ApiResponse<SpList>>() {}.getType(), "splist", "region", region);
    }

    public static ApiResponse<RemoteList> requestDvbsRemoteList() {
        return request(new TypeReference<ApiResponse<RemoteList>>() {}.getType(), "dvbsremotelist");
    }

    public static ApiResponse<StbList> requestStbList(int providerId) {
        return request(new TypeReference<ApiResponse<StbList>>() {}.getType(), "stblist", "providerId", providerId);
    }

    public static ApiResponse<Object> sendDebug(String title, String content, String contact, int userId) {
        return request(new TypeReference<ApiResponse<Object>>() {}.getType(), "debug", "title", title,
                "content", content, "contact", contact, "userId", userId);
    }

    /**
     * params is read as name, value pairs, so its length must be even; names are appended as given
     * and only the values are URL-encoded.
     */
    private static <T> ApiResponse<T> request(Type type, String name, Object... params) {
        String base = System.getProperty(URL_PROPERTY);
        // Checked before any network work: an unset or empty property gives code 0 with the
        // property name in msg.
        if (base == null || base.isEmpty()) {
            return ApiResponse.error(0, "no KK data server (" + URL_PROPERTY + ")");
        }
        try {
            StringBuilder url = new StringBuilder(base).append('/').append(name);
            for (int i = 0; i < params.length; i += 2) {
                // With no params the URL is just base/name; for example, requestSpList(3) builds
                // base/splist?region=3.
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // try-with-resources closes the stream before finally disconnects; an HTTP error
            // status makes getInputStream throw, which lands in the catch below.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns no bytes, reusing one 4096-byte buffer for each chunk.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                ApiResponse<T> response = JSON.parseObject(body.toString("UTF-8"), type);
                // Set after parsing, so it holds the exact body bytes and replaces any rawData
                // value the JSON itself carried.
                response.rawData = body.toByteArray();
                return response;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.w("request " + name, e);
            // Any exception, from URL building, I/O or JSON parsing, is logged and turned into
            // code 0 with the exception text as msg, so callers need only check isSuccess.
            return ApiResponse.error(0, String.valueOf(e));
        }
    }
}
