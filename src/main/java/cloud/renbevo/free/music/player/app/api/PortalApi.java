package cloud.renbevo.free.music.player.app.api;

import e.ad;

import g.c.d_2;
import g.c.e_2;
import g.c.o;

import java.util.Map;

import retrofit2.Call;

/**
 * 门户页api接口
 */
public interface PortalApi {
    /**
     * Both relative paths resolve against the base URL passed to ApiClient.getAppUrlService.
     */
    @e_2
    @o("view/portal/api.php")
    Call<ad> getPortalApiCall(@d_2 Map<String, Object> map);


    @e_2
    @o("return.php")
    Call<ad> getReturnCall(@d_2 Map<String, Object> map);
}
