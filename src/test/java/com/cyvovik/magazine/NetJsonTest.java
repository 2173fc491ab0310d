/*
 * Checks HttpUtil's GET and POST against the StubServer started for each test, and JsonUtil's
 * field handling. A real login is built from a fetched timestamp and an MD5 sign, failures are
 * checked with an unknown path and with the server stopped, and JSON is read and written for
 * GuanggaoLianmengModel.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;

import com.cyvovik.magazine.bean.UserResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.support.Md5Util;
import app.util.HttpUtil;
import app.util.JsonUtil;
import cn.seltelor.ad.models.BaseResp;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import server.StubServer;

/** HttpUtil against the server replacement, and JsonUtil. */
@RunWith(RobolectricTestRunner.class)
public class NetJsonTest {
    /**
     * API path on the host that the StubServer answers.
     */
    private static final String API = "http://sh.host.example/bc/api/";
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void httpGetAndPostReturnTheBody() throws Exception {
        // The second argument is the query string; the server records it, as lastParams shows.
        BaseResp time = JsonUtil.fromJson(HttpUtil.httpGet(API + "getTimestamp", "channel=official"), BaseResp.class);
        assertEquals(200, time.ret);
        assertTrue(Long.parseLong(time.result) > 0);
        assertEquals("official", server.lastParams("bc/api/getTimestamp").get("channel"));

        // sign is the MD5 of reg_name, passwd and the timestamp joined with no separator, built
        // with the timestamp just fetched.
        String form = "reg_name=13800000001&passwd=abc123456&timestamp=" + time.result
                + "&sign=" + Md5Util.md5("13800000001abc123456" + time.result);
        UserResp login = JsonUtil.fromJson(HttpUtil.httpPost(API + "login", form), UserResp.class);
        // The server's msg is the assertion message, so a refused login shows its reason.
        assertEquals(login.msg, 200, login.ret);
        assertEquals("张三", login.user.name);
    }

    @Test
    public void httpFailuresGiveEmptyOrNull() {
        // Unknown path: GET gives an empty string while POST gives null, and both behave the same
        // with the server stopped.
        assertEquals("", HttpUtil.httpGet(API + "nothing", ""));
        assertNull(HttpUtil.httpPost(API + "nothing", "a=1"));
        server.stop();
        assertEquals("", HttpUtil.httpGet(API + "getTimestamp", ""));
        assertNull(HttpUtil.httpPost(API + "getTimestamp", "a=1"));
    }

    @Test
    public void jsonUtilReadsAndWritesOnlyExposedFields() throws Exception {
        GuanggaoLianmengModel union = JsonUtil.fromJson(
                "{\"name\":\"穿山甲\",\"quanzhong\":5,\"isInit\":true,\"guanggaowei\":{}}", GuanggaoLianmengModel.class);
        assertEquals("穿山甲", union.name);
        assertEquals(5, union.quanzhong);
        // isInit and guanggaowei are skipped when reading: isInit stays false and guanggaowei
        // stays null though the JSON sets both.
        assertFalse(union.isInit);
        assertNull(union.guanggaowei);

        union.isInit = true;
        String json = JsonUtil.toJson(union);
        assertTrue(json, json.contains("\"name\":\"穿山甲\""));
        // A skipped field is also left out when writing, even after being set to true.
        assertFalse(json, json.contains("isInit"));
    }
}
