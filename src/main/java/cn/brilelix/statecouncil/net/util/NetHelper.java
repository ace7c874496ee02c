package cn.brilelix.statecouncil.net.util;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Blocking server calls for @Background methods. Each returns the response body as text, or null
 * when the server cannot be reached or answers with an error code. Null map values are not sent.
 */
public class NetHelper {
    public static String getNoField(String url, Retrofit retrofit) {
        return execute(retrofit.create(NetApi.class).get(url));
    }

    public static String getNoFieldPages(String url, Retrofit retrofit, int pageSize, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        return getByFieldMap(url, retrofit, map);
    }

    public static String getByFieldMap(String url, Retrofit retrofit, Map<String, Object> map) {
        return execute(retrofit.create(NetApi.class).get(url, fields(map)));
    }

    public static String postByFieldMap(String url, Retrofit retrofit, Map<String, ?> map) {
        return execute(retrofit.create(NetApi.class).post(url, fields(map)));
    }

    /**
     * Asks the server to send an SMS code. Returns "ok" when it is sent, "error" when the server
     * cannot be reached, "empty" on an empty answer, otherwise the server's message.
     */
    public static String sendMessage(Map<String, Object> map) {
        String res = postByFieldMap(Constants.getSmsCode, App.mRetrofit, map);
        if (res == null) return "error";
        if (res.trim().isEmpty()) return "empty";
        try {
            JSONObject json = new JSONObject(res);
            if (json.optInt("status") == 1) return "ok";
            String desc = json.optString("desc");
            return desc.isEmpty() ? "error" : desc;
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            return "error";
        }
    }

    private static Map<String, String> fields(Map<String, ?> map) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) fields.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return fields;
    }

    private static String execute(Call<ResponseBody> call) {
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            Loger.e("server answered " + response.code() + " for " + call.request().url());
        } catch (IOException e) {
            Loger.e("net error-->>" + e.getMessage());
        }
        return null;
    }
}
