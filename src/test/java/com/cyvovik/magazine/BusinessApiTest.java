/*
 * Runs BusinessApi calls against the StubServer that Backend starts, with HTTP routed to it
 * through the JVM proxy properties. Each call posts its result to a Backend.Inbox handler on the
 * main looper. reply waits for the n-th message and requires msg.what 200 before the test reads
 * the business code in ret. Tests check both the parsed reply and the state the server records:
 * sessions, last parameters, reward counts and push ids. The server is stopped after every test.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.cyvovik.magazine.bean.BusinessCardResp;
import com.cyvovik.magazine.bean.HomeResp;
import com.cyvovik.magazine.bean.UserResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.util.Map;

import app.common.core.util.AdHostConfig;
import app.support.UpdateChecker;
import app.util.DefaultSpUtil;
import cn.seltelor.ad.models.BaseResp;
import d.j.app.network.ApiConstants;
import d.j.app.network.BusinessApi;
import server.StubServer;

/** The business API client against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BusinessApiTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * msg.what 200 means the request itself went through; the business result is in the reply's
     * ret field. The cast is unchecked, so the caller's target type picks the response class, and
     * the message object is printed if the check fails.
     */
    private static <T> T reply(Backend.Inbox inbox, int n) {
        Message msg = inbox.await(n);
        assertEquals("" + msg.obj, 200, msg.what);
        return (T) msg.obj;
    }

    /**
     * Logs in and returns the session key; the current time is passed as the call's last argument.
     */
    private String login(String regName, String passwd) {
        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.login(inbox, regName, passwd, "" + System.currentTimeMillis());
        UserResp resp = reply(inbox, 1);
        assertEquals(resp.msg, 200, resp.ret);
        return resp.user.getAuth_key();
    }

    @Test
    public void getTimestampGivesTheServersTime() {
        Backend.Inbox inbox = new Backend.Inbox();
        long before = System.currentTimeMillis();
        BusinessApi.getTimestamp(inbox);
        BaseResp resp = reply(inbox, 1);
        assertEquals(200, resp.ret);
        // The returned timestamp is at least the local time taken before the call.
        assertTrue(Long.parseLong(resp.result) >= before);
    }

    @Test
    public void loginSendsThePasswordAndStartsASession() {
        String key = login("13800000001", "abc123456");
        assertTrue(server.isLoggedIn(key));
        // The server's recorded parameters show the password sent unchanged under "passwd".
        assertEquals("abc123456", server.lastParams("bc/api/login").get("passwd"));

        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.login(inbox, "13800000001", "wrong123", "" + System.currentTimeMillis());
        UserResp wrong = reply(inbox, 1);
        assertEquals(403, wrong.ret);
        assertEquals("密码错误", wrong.msg);
    }

    @Test
    public void registerOneKeyCreatesTheUserOnceThenLogsIn() {
        Backend.Inbox inbox = new Backend.Inbox();
        // Both calls share one inbox, so the replies are messages 1 and 2. The first call, with a
        // token, creates the user; the second, with a null token, finds the same user and logs it
        // in.
        BusinessApi.registerOneKey(inbox, "wx", "U77", "小王", "1", "http://img.host.example/img/u77.png", "tok");
        UserResp first = reply(inbox, 1);
        BusinessApi.registerOneKey(inbox, "wx", "U77", "小王", "1", "http://img.host.example/img/u77.png", null);
        UserResp again = reply(inbox, 2);
        assertEquals("注册成功", first.msg);
        assertEquals("小王", first.user.name);
        assertEquals(200, again.ret);
        assertEquals("登录成功", again.msg);
        assertTrue(server.isLoggedIn(again.user.getAuth_key()));
    }

    @Test
    public void logoutEndsTheSession() {
        String key = login("lisi@mail.example", "Lisi2024");
        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.logout(inbox, key);
        assertEquals(200, ((BaseResp) reply(inbox, 1)).ret);
        assertFalse(server.isLoggedIn(key));

        // After logout the same key is refused with 401.
        BusinessApi.queryUserInfo(inbox, key);
        UserResp ended = reply(inbox, 2);
        assertEquals(401, ended.ret);
        assertEquals("登录已失效，请重新登录", ended.msg);
    }

    @Test
    public void queryUserInfoGivesTheUser() {
        String key = login("13800000001", "abc123456");
        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.queryUserInfo(inbox, key);
        UserResp resp = reply(inbox, 1);
        assertEquals("张三", resp.user.name);
    }

    @Test
    public void queryHomeDeliversTheCacheFirstThenTheFreshReply() {
        Backend.Inbox inbox = new Backend.Inbox();
        // With an empty cache only the fresh reply arrives, marked arg1 0.
        BusinessApi.queryHome(inbox);
        HomeResp fresh = reply(inbox, 1);
        assertEquals(0, inbox.messages.get(0).arg1);
        assertEquals(2, fresh.bannerList.size());
        assertEquals(2, fresh.noticeList.size());

        // Now the cached copy arrives first (arg1 1) with the same content, followed by the fresh
        // reply as message 3 (arg1 0).
        BusinessApi.queryHome(inbox);
        HomeResp cached = reply(inbox, 2);
        assertEquals(1, inbox.messages.get(1).arg1);
        assertEquals(fresh.bannerList.get(0).name, cached.bannerList.get(0).name);
        reply(inbox, 3);
        assertEquals(0, inbox.messages.get(2).arg1);
    }

    @Test
    public void queryMyGivesTheCardsOfTheType() {
        String key = login("13800000001", "abc123456");
        Backend.Inbox inbox = new Backend.Inbox();
        // Card type 1 holds two cards for this user and type 3 holds one, with id 3001.
        BusinessApi.queryMy(inbox, key, 1);
        BusinessCardResp personal = reply(inbox, 1);
        BusinessApi.queryMy(inbox, key, 3);
        BusinessCardResp autoParts = reply(inbox, 2);
        assertEquals(2, personal.cardList.size());
        assertEquals(1, autoParts.cardList.size());
        assertEquals("3001", autoParts.cardList.get(0).id);
    }

    @Test
    public void submitVideoIncentiveCountsOnceAndRefusesAReplayedUuid() {
        String key = login("13800000001", "abc123456");
        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.submitVideoIncentive(inbox, key, "score", "7");
        BaseResp first = reply(inbox, 1);
        assertEquals(first.msg, 200, first.ret);
        assertEquals(1, server.rewardCount("13800000001", "score", "7"));

        // The replay copies exactly the five recorded fields, including uuid and sign, and posts
        // them again through the generic request. The server answers 409 and the reward count
        // stays 1, so each uuid counts only once.
        Map<String, String> sent = server.lastParams("bc/api/shipinjiliDo");
        RequestParams replay = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiShipinjiliDoPath);
        for (String name : new String[]{"auth_key", "type", "opid", "uuid", "sign"}) {
            replay.addBodyParameter(name, sent.get(name));
        }
        BusinessApi.request(inbox, replay, BaseResp.class, HttpMethod.POST, null);
        assertEquals(409, ((BaseResp) reply(inbox, 2)).ret);
        assertEquals(1, server.rewardCount("13800000001", "score", "7"));
    }

    @Test
    public void bindPushIsSeenThroughQueryUserInfo() {
        String key = login("lisi@mail.example", "Lisi2024");
        Backend.Inbox inbox = new Backend.Inbox();
        BusinessApi.bindPush(inbox, key, "token-42");
        assertEquals(200, ((BaseResp) reply(inbox, 1)).ret);
        BusinessApi.queryUserInfo(inbox, key);
        assertEquals("token-42", ((UserResp) reply(inbox, 2)).user.pushid);
        assertEquals("token-42", server.pushIdOf("lisi@mail.example"));
    }

    @Test
    public void checkUpdateSavesTheConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // baseUrl is set to another host first, so the assertion below shows that the config
        // overwrote it.
        ApiConstants.baseUrl = "http://old.host.example/";
        UpdateChecker checker = UpdateChecker.init(context, "http://console.example/api/common/config?appid=APP_ID&package_name=" + context.getPackageName(), "official");
        java.util.concurrent.Executor background = checker.executor;
        // Replacing the executor with Runnable::run makes checkUpdate run on this thread, so the
        // config is saved before the assertions; the background executor is restored afterwards.
        checker.executor = Runnable::run;
        checker.checkUpdate(new UpdateChecker.ConfigSaver(context));
        checker.executor = background;
        // The config sets the API host in memory and in the "host" preference, and stores the ad
        // host and applies it to AdHostConfig.
        assertEquals("http://sh.host.example/", ApiConstants.baseUrl);
        assertEquals("http://sh.host.example/", DefaultSpUtil.getDefaultString(context, "host", ""));
        assertEquals("http://console.adserver.example/", DefaultSpUtil.getDefaultString(context, "geekappad_host", ""));
        assertEquals("http://console.adserver.example/", AdHostConfig.getHost());
        // A recorded request proves that the config call went through the stub server.
        assertNotNull(server.lastParams("api/common/config"));
    }
}
