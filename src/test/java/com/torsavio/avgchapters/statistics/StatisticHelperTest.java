/*
 * Checks where each StatisticHelper call reports. Firebase and Facebook events are logged under
 * "FirebaseAnalytics" and "Facebook". A JSON mirror goes to Unity's CommonManager.OnSendDataInvoke
 * with methodName, argjson and priceDollar, plus payCode and orderId for payments. Prices go in as
 * cents and come out as dollar strings. Revenue switches are set through static calls, so they
 * outlive a test unless the @After method resets them.
 */
package com.torsavio.avgchapters.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsavio.avgchapters.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class StatisticHelperTest extends AppTestBase {

    @After
    public void revenueReportsOn() {
        StatisticHelper.setFirebaseRevenueReportOn(1);
        StatisticHelper.setFacebookRevenueReportOn(1);
    }

    private static String last(String tag) {
        List<String> messages = logs(tag);
        // Gives null instead of an exception when the tag has logged nothing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The mirror of the last event, as Unity's CommonManager.OnSendDataInvoke got it. */
    private static JSONObject mirror() throws Exception {
        return new JSONObject(lastUnity("CommonManager.OnSendDataInvoke"));
    }

    private static void assertNothingSent() {
        // Holds only after a ShadowLog.clear() with nothing sent since, which is why callers clear
        // first.
        assertTrue(logs("FirebaseAnalytics").isEmpty());
        assertTrue(logs("Facebook").isEmpty());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void channelReferrerIsWhatTheAppStartStored() {
        // The referrer read at app start is the install referrer client's fixed organic string.
        // Once the google_ref preferences are cleared, with commit() writing at once, the helper
        // falls back to "unkwon" as spelled.
        assertEquals("utm_source=google-play&utm_medium=organic", StatisticHelper.getChannelRefInfo());
        activity.getSharedPreferences("google_ref", 0).edit().clear().commit();
        assertEquals("unkwon", StatisticHelper.getChannelRefInfo());
    }

    @Test
    public void storyEventsGoToFirebaseAndAreMirroredToUnity() throws Exception {
        // The empty middle argument leaves two underscores: s1, _, nothing, _, t3. Facebook gets a
        // value of 1.0, and a non-payment mirror gets a priceDollar of "0".
        StatisticHelper.chatStat("s1", "", "t3");
        assertTrue(last("FirebaseAnalytics").startsWith("logEvent chat_stat "));
        assertTrue(last("FirebaseAnalytics").contains("chat_progress=s1__t3"));
        assertTrue(last("Facebook").startsWith("logEvent chat_stat 1.0 Bundle["));
        JSONObject chat = mirror();
        assertEquals("chatStat", chat.getString("methodName"));
        assertEquals("{\"storyid\":\"s1\",\"chatid\":\"t3\"}", chat.getString("argjson"));
        assertEquals("0", chat.getString("priceDollar"));

        // Each row gives the method, the Firebase event name, and a parameter that must carry the
        // fourth argument, c9.
        String[][] events = {
                {"choiceStat", "choice_stat", "choiceid=c9"},
                {"remindStat", "remindme_stat", "click_storyid=c9"},
                {"bookcoverStat", "bookcover_click_stat", "click_storyid=c9"},
                {"bannerStat", "banner_click_stat", "click_storyid=c9"}};
        for (String[] event : events) {
            // Looked up by four String parameters and invoked on null because the methods are
            // static. A renamed method or a changed signature fails with NoSuchMethodException.
            StatisticHelper.class.getMethod(event[0], String.class, String.class, String.class, String.class)
                    .invoke(null, "s1", "p2", "t3", "c9");
            assertTrue(last("FirebaseAnalytics").startsWith("logEvent " + event[1] + " "));
            assertTrue(last("FirebaseAnalytics").contains(event[2]));
            assertEquals(event[0], mirror().getString("methodName"));
            assertTrue(mirror().getString("argjson").contains("\"c9\""));
        }
        StatisticHelper.chapBegin("p2");
        assertEquals("logEvent chap_start Bundle[{chapid=p2}]", last("FirebaseAnalytics"));
        assertEquals("{\"chapid\":\"p2\"}", mirror().getString("argjson"));
        StatisticHelper.chapComplete("p2");
        assertEquals("logEvent chap_complete Bundle[{chapid=p2}]", last("FirebaseAnalytics"));
        assertEquals("chapComplete", mirror().getString("methodName"));
    }

    @Test
    public void paymentsReportDollarsToEachChannelItsSwitchAllows() throws Exception {
        // 1999 cents shows as 19.99. payStart is expected to skip Firebase and send only
        // Facebook's initiated-checkout event.
        StatisticHelper.payStart("gems_100", 1999, "tx-1", "1700000000");
        assertTrue(logs("FirebaseAnalytics").isEmpty());
        assertTrue(last("Facebook").startsWith("logEvent fb_mobile_initiated_checkout 19.99 Bundle["));
        assertEquals("19.99", mirror().getString("priceDollar"));

        // 499 cents reaches Firebase, Facebook and the mirror as 4.99, and Facebook is given USD.
        StatisticHelper.payFinish("gems_100", 499, "tx-1", "order-1", "1700000000", "1", "google");
        assertTrue(last("FirebaseAnalytics").startsWith("logEvent payment_finish "));
        assertTrue(last("FirebaseAnalytics").contains("price=4.99"));
        assertTrue(last("Facebook").startsWith("logPurchase 4.99 USD "));
        JSONObject finish = mirror();
        assertEquals("payFinish", finish.getString("methodName"));
        assertEquals("4.99", finish.getString("priceDollar"));
        assertEquals("gems_100", finish.getString("payCode"));
        assertEquals("order-1", finish.getString("orderId"));

        ShadowLog.clear();
        // 0 turns only Firebase off; Facebook still logs the purchase.
        StatisticHelper.setFirebaseRevenueReportOn(0);
        StatisticHelper.payFinish("gems_100", 499, "tx-2", "order-2", "1700000001", "1", "google");
        assertTrue(logs("FirebaseAnalytics").isEmpty());
        assertTrue(last("Facebook").startsWith("logPurchase"));
        ShadowLog.clear();
        // With Firebase already off, 2 turns Facebook off too, and then not even the Unity mirror
        // is expected.
        StatisticHelper.setFacebookRevenueReportOn(2);
        StatisticHelper.payFinish("gems_100", 499, "tx-3", "order-3", "1700000002", "1", "google");
        assertNothingSent();
    }

    @Test
    public void currencySpentIsCounted() throws Exception {
        StatisticHelper.gameCurrenyConsume(20, "gem", "unlock", "s1", "p2", "t3");
        assertTrue(last("FirebaseAnalytics").startsWith("logEvent game_curreny_consume "));
        assertTrue(last("FirebaseAnalytics").contains("consume_num=20"));
        // The amount is consume_num in Firebase and the string "20" under count in argjson.
        assertEquals("20", new JSONObject(mirror().getString("argjson")).getString("count"));
    }

    @Test
    public void specialEventsNeedEveryStringAndTurnCentsIntoDollars() throws Exception {
        ShadowLog.clear();
        // None of these may send anything: an empty type, an empty type name, and even a non-empty
        // "2.5".
        StatisticHelper.statSpecialEvent("tutorial", "");
        StatisticHelper.statSpecialEventWithValue("first_pay", "value", "2.5");
        StatisticHelper.statSpecialEventWithValue("first_pay", "", "299");
        assertNothingSent();

        StatisticHelper.statSpecialEvent("tutorial", "done");
        assertEquals("logEvent tutorial Bundle[{type_info=done}]", last("FirebaseAnalytics"));
        assertEquals("statSpecialEvent", mirror().getString("methodName"));
        // For first_pay the value is in cents, so 299 gives value=2.99 with currency=USD. level_up
        // below keeps 3 as given, with no currency.
        StatisticHelper.statSpecialEventWithValue("first_pay", "value", "299");
        assertTrue(last("FirebaseAnalytics").contains("value=2.99"));
        assertTrue(last("FirebaseAnalytics").contains("currency=USD"));
        StatisticHelper.statSpecialEventWithValue("level_up", "level", "3");
        assertEquals("logEvent level_up Bundle[{level=3}]", last("FirebaseAnalytics"));
        assertEquals("{\"eventName\":\"level_up\",\"typeName\":\"level\",\"typeValue\":\"3\"}", mirror().getString("argjson"));
    }

    @Test
    public void facebookEventsCarryOnlyWhatIsGiven() throws Exception {
        StatisticHelper.fbEventStat("rate_us");
        // With no number the bundle is empty. With one it carries consume_num, and the mirror
        // gives num as a string.
        assertEquals("logEvent rate_us Bundle[{}]", last("Facebook"));
        StatisticHelper.fbEventStat("spend", 5);
        assertEquals("logEvent spend Bundle[{consume_num=5}]", last("Facebook"));
        assertEquals("{\"eventName\":\"spend\",\"num\":\"5\"}", mirror().getString("argjson"));

        // An empty content type or id is left out of the bundle. The mirror puts the event name in
        // orderId.
        StatisticHelper.fbMobileAdEvent("ad_click", "rewarded", "");
        assertEquals("logEvent ad_click Bundle[{fb_content_type=rewarded}]", last("Facebook"));
        assertEquals("ad_click", mirror().getString("orderId"));
        StatisticHelper.fbMobileAdEvent("ad_click", "", "unit-7");
        assertEquals("logEvent ad_click Bundle[{fb_content_id=unit-7}]", last("Facebook"));

        ShadowLog.clear();
        // An empty event name, or no type with a null id, sends nothing. The last check rules out
        // an empty-bundle ad_click.
        StatisticHelper.fbMobileAdEvent("", "rewarded", "unit-7");
        StatisticHelper.fbMobileAdEvent("ad_click", "", null);
        assertNothingSent();
        assertFalse(logs("Facebook").contains("logEvent ad_click Bundle[{}]"));
    }
}
