/*
 * Declares two form-encoded POST calls resolved against the base URL given to ApiClient; each map
 * entry becomes a form field and the body is returned unparsed.
 */
package cloud.renbevo.free.music.player.app.api;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

import retrofit2.Call;

/**
 * 门户页api接口
 */
public interface PortalApi {
    @FormUrlEncoded
    @POST("view/portal/api.php")
    Call<ResponseBody> getPortalApiCall(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("return.php")
    Call<ResponseBody> getReturnCall(@FieldMap Map<String, Object> map);
}
