/*
 * Opens MyCardActivity for each card type against a StubServer, using LoginActivityTest.logIn to
 * get a user first. The rows helper waits until the adapter holds the expected count, then
 * measures and lays out the list by hand, so the row views exist and their text can be read.
 * Further tests cover the cached reply shown before the fresh one, a tap opening the card page and
 * its share menu, and the toast shown when the reply is not OK.
 */
package com.cyvovik.magazine.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvovik.magazine.Backend;
import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.BusinessCardBean;
import com.cyvovik.magazine.bean.BusinessCardResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import d.j.app.network.ApiConstants;
import server.StubServer;

/** The user's cards by type, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MyCardActivity open(int type) {
        // The type extra picks which of the user's card lists is loaded; types 1, 2 and 3 return
        // different cards below.
        Intent intent = new Intent().putExtra("title", "我的名片").putExtra("type", type);
        return Robolectric.buildActivity(MyCardActivity.class, intent).setup().get();
    }

    /** The list's rows after a layout pass, once it holds n cards. */
    private static RecyclerView rows(MyCardActivity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.card_list);
        Backend.await(() -> list.getAdapter().getItemCount() == n);
        // An explicit measure and layout at 480 by 1600 creates the row views; the assert then
        // checks that all n rows fit and were bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(n, list.getChildCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // The row index is a child position, which matches the adapter position here only because
        // the list is laid out from the top with no scroll.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCardsOfEachTypeWithTheDefaultBadgeOnTheDefaultOnly() {
        // Without a login the reply is not OK, as the last test shows.
        LoginActivityTest.logIn("13800000001", "abc123456");
        RecyclerView personal = rows(open(1), 2);
        assertEquals("张三", text(personal, 0, R.id.name));
        assertEquals("销售经理", text(personal, 0, R.id.position));
        assertEquals("13800000001", text(personal, 0, R.id.phone));
        assertEquals("上海示例贸易有限公司", text(personal, 0, R.id.company_name));
        assertEquals(View.VISIBLE, personal.getChildAt(0).findViewById(R.id.is_default_card).getVisibility());
        assertEquals("上海示例科技有限公司", text(personal, 1, R.id.company_name));
        // The badge of a card that is not the default is INVISIBLE, so it keeps its space in the
        // row.
        assertEquals(View.INVISIBLE, personal.getChildAt(1).findViewById(R.id.is_default_card).getVisibility());

        assertEquals("示例五金商行", text(rows(open(2), 1), 0, R.id.company_name));
        RecyclerView autoParts = rows(open(3), 1);
        assertEquals("示例汽配城", text(autoParts, 0, R.id.company_name));
        assertEquals(View.INVISIBLE, autoParts.getChildAt(0).findViewById(R.id.is_default_card).getVisibility());
    }

    @Test
    public void aSecondOpenShowsTheCachedListFirstThenTheFreshOne() {
        LoginActivityTest.logIn("13800000001", "abc123456");
        rows(open(1), 2);
        // the card changed at the server since that reply was cached
        BusinessCardResp cached = (BusinessCardResp) MainApplication.getInstance().loadObject("queryMy1");
        cached.cardList.get(0).position = "旧职位";
        MainApplication.getInstance().saveObject(cached, "queryMy1");

        // Holds the network request in a queue, so the first layout can only show the cached list.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        MyCardActivity again = open(1);
        assertEquals("旧职位", text(rows(again, 2), 0, R.id.position));
        // Running the held request replaces the rows with the server's data.
        requests.runAll();
        assertEquals("销售经理", text(rows(again, 2), 0, R.id.position));
    }

    @Test
    public void aTapOpensTheCardPageWhoseMenuSharesTheCard() {
        LoginActivityTest.logIn("13800000001", "abc123456");
        MyCardActivity activity = open(1);
        rows(activity, 2).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        // The page URL is the API base URL plus the detail path with the card id.
        assertEquals(ApiConstants.baseUrl + "bc/mobile/detail?id=1001", detail.getStringExtra("url"));
        // showMenu 3 gives the page its share-card menu item.
        assertEquals("3", detail.getStringExtra("showMenu"));
        assertEquals("1001", ((BusinessCardBean) detail.getSerializableExtra("BusinessCardBean")).id);

        WebActivity web = Robolectric.buildActivity(WebActivity.class, detail).setup().get();
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share_card, 0);
        // The started activity is a chooser, and the send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("张三的名片", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with a line holding the share link built from the card's share id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://share.example/bc/mobile/share?id=s1001"));
    }

    @Test
    public void aReplyThatIsNotOkToastsItsMsg() {
        // No login here, so the reply is not OK and its message is toasted.
        open(1);
        Backend.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
