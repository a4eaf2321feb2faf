package com.hzy.tvmao.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces, cities and districts of assets/kk_area.json, the places the code database
 * knows: [{"name": province, "city": [{"name": city, "area": [district, ...]}, ...]}, ...]. A
 * place is found by its index in its list, or by name when the index doesn't hold it.
 */
public class JSONParser {

    private static JSONArray provinces;

    private static synchronized JSONArray provinces(Context context) {
        if (provinces == null) {
            try (InputStream in = context.getAssets().open("kk_area.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                provinces = new JSONArray(out.toString("UTF-8"));
            } catch (Exception e) {
                LogUtil.w("kk_area.json", e);
                return new JSONArray();
            }
        }
        return provinces;
    }

    public static List<String> getProvinceList(Context context) {
        return names(provinces(context));
    }

    public static List<String> getCityList(Context context, int provinceIndex, String province) {
        return names(find(provinces(context), provinceIndex, province, "city"));
    }

    public static List<String> getDistrictList(Context context, int provinceIndex, int cityIndex, String province,
            String city) {
        JSONArray cities = find(provinces(context), provinceIndex, province, "city");
        JSONArray areas = find(cities, cityIndex, city, "area");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < areas.length(); i++) {
            names.add(areas.optString(i));
        }
        return names;
    }

    private static List<String> names(JSONArray places) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < places.length(); i++) {
            names.add(places.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /** The list under key of the place at index, or of the place named name; empty if neither. */
    private static JSONArray find(JSONArray places, int index, String name, String key) {
        JSONObject place = places.optJSONObject(index);
        if (place == null || !place.optString("name").equals(name)) {
            place = null;
            for (int i = 0; i < places.length() && place == null; i++) {
                if (places.optJSONObject(i).optString("name").equals(name)) {
                    place = places.optJSONObject(i);
                }
            }
        }
        JSONArray list = place == null ? null : place.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }
}
