/*
 * Forwards gameplay, purchase and promotion events from the Unity game to Firebase Analytics and
 * the Facebook app-events logger, then echoes each reported event back into Unity as a JSON
 * message. init must run first: it stores the context, creates the Firebase instance and, only
 * when the Facebook SDK is already initialized, the shared logger. Most public methods log to
 * whichever backends are enabled, and if at least one took the event they build an argument JSON
 * through addStringValue and hand it to trackSendData. trackSendData wraps the method name,
 * argument JSON, price and ids into one object and posts it on the UI thread to the CommonManager
 * object's OnSendDataInvoke handler. All state is static and shared by every caller.
 */
package com.torsavio.avgchapters.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsavio.avgchapters.MarsLog;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All members are static, so the Firebase instance, Facebook logger and context are process-wide
 * values set by init and read by every reporting method.
 */
public class StatisticHelper {

    /**
     * Set by init; the Firebase branches below call it directly, so init must run before any
     * reporting method.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    static final String LOG_TAG = "StatisticHelper";
    /**
     * Backend switches checked before each backend call; with these values the Firebase and
     * Facebook branches run and the Adjust branches are skipped.
     */
    static final Boolean USE_FIREBASE = true; // 是否使用firebase
    static final Boolean USE_FACEBOOK = true; // 是否使用Facebook
    static final Boolean USE_ADJUST = false; // 是否使用Adjust
    /**
     * Revenue flags are read only by payFinish, which reports revenue to a backend only when its
     * flag equals exactly 1, so 0 or any other number turns that backend off.
     */
    static int revenue_report_on_facebook = 1; // 是否启用FB支付统计 0:关闭,1:启用
    static int revenue_report_on_firebase = 1; // 是否启用Firebase支付统计 0:关闭,1:启用
    static int revenue_report_on_adjust = 1; // 是否启用Adjust支付统计 0:关闭,1:启用
    /**
     * Context stored by init; trackSendData and the exception paths cast it to Activity to reach
     * runOnUiThread, so init must be given an Activity, and while this is null those Unity
     * messages are not sent.
     */
    private static Context _context = null;

    /**
     * Lets the game switch Facebook purchase reporting in payFinish at run time; pass 1 to enable
     * it.
     */
    public static void setFacebookRevenueReportOn(int revenue_report_on) {
        StatisticHelper.revenue_report_on_facebook = revenue_report_on;
    }

    public static void setFirebaseRevenueReportOn(int revenue_report_on) {
        StatisticHelper.revenue_report_on_firebase = revenue_report_on;
    }

    public static void setAdjustRevenueReportOn(int revenue_report_on) {
        StatisticHelper.revenue_report_on_adjust = revenue_report_on;
    }

    /**
     * Created by init; stays null when the Facebook SDK was not ready, and every Facebook branch
     * checks for null before using it.
     */
    private static AppEventsLogger logger;

    /**
     * Calling this again replaces the stored context, the Firebase instance and the logger.
     */
    public static void init(Context appContext) {
        MarsLog.i(LOG_TAG, "init start!!");

        // Stored before the backends are set up so getChannelRefInfo and trackSendData can use it
        // even if the Facebook step fails.
        _context = appContext;

        if (USE_FIREBASE) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }

        if (USE_FACEBOOK) {
            // The logger is built only when the SDK has finished its own setup; otherwise it is
            // set to null and Facebook reporting is skipped until init runs again.
            if (FacebookSdk.isInitialized() == true) {
                try {
                    logger = AppEventsLogger.newLogger(appContext);
                } catch (Exception e) {
                    MarsLog.i(LOG_TAG, "facebook initial error:" + e.toString());
                }
            } else {
                MarsLog.i(LOG_TAG, "facebook initial is not complete!!!");
                logger = null;
            }
        }
    }

    /*
       渠道的安装后引用地址
     */
    public static String getChannelRefInfo() {
        String ret = "unkwon";

        // Reads the referrer stored in the private google_ref preferences file under the same key;
        // this uses _context, so init must have run, and the literal unkwon comes back when
        // nothing was stored.
        SharedPreferences prefs = _context.getSharedPreferences("google_ref", Context.MODE_PRIVATE);
        ret = prefs.getString("google_ref", "unkwon");

        MarsLog.i(LOG_TAG, "getChannelRefInfo===》" + ret);
        return ret;
    }


    /**
     * Groups the Adjust event token constants, one per reported event kind.
     */
    private final class ADJUST_EVENT_TOKEN {
        // Adjust event token
        static final String chap_start = "ADJUST_TOKEN_CHAP_START";
        static final String chap_complete = "ADJUST_TOKEN_CHAP_COMPLETE";
        static final String purchase_complete_stat = "ADJUST_TOKEN_PURCHASE_COMPLETE";
        static final String game_curreny_consume = "ADJUST_TOKEN_CURRENCY_CONSUME";
        static final String remindme_stat = "ADJUST_TOKEN_REMINDME";
        static final String choice_stat = "ADJUST_TOKEN_CHOICE";
        static final String bookcover_click_stat = "ADJUST_TOKEN_BOOKCOVER_CLICK";
        static final String banner_click_stat = "ADJUST_TOKEN_BANNER_CLICK";
    }

    /*
         对话进度信息统计记录
     */
    @Deprecated
    public static void chatStat(String storyid, String chapid, String chatid) {
        MarsLog.i(LOG_TAG, "chatStat==>" + storyid + "_" + chapid + "_" + chatid);

        // Set when any backend accepted the event; the Unity echo is sent only then, so with every
        // backend off nothing reaches Unity. The same pattern repeats in the methods below.
        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("chat_progress", storyid + "_" + chapid + "_" + chatid);
            mFirebaseAnalytics.logEvent("chat_stat", params);

            needDefaultTrackSend = true;
        }

        // Facebook gets the same four parameters with a value of 1, counting one occurrence per
        // call.
        if (USE_FACEBOOK && logger != null) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("chat_progress", storyid + "_" + chapid + "_" + chatid);

            logger.logEvent("chat_stat", 1, params);

            needDefaultTrackSend = true;
        }

        // addStringValue drops null or empty ids, so the argument JSON holds only the keys that
        // had text; if building it fails the empty string is forwarded instead.
        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);

                argJson = argsJson.toString();

            } catch (Exception e) {
            }

            // The price slot is the string 0 and the pay code and order slots are empty, since
            // this is not a purchase.
            trackSendData("chatStat", argJson, "0", "", "");
        }
    }

    /*
        选项数据上报
    */
    public static void choiceStat(String storyid, String chapid, String chatid, String choiceid) {
        MarsLog.i(LOG_TAG, "choiceStat==>" + storyid + "_" + chapid + "_" + chatid + "-" + choiceid);

        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("choiceid", "" + choiceid);
            // Only Firebase receives choices; the Bundle key is choiceid while the JSON forwarded
            // to Unity uses choiceId.
            mFirebaseAnalytics.logEvent("choice_stat", params);

            needDefaultTrackSend = true;
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);
                addStringValue(argsJson, "choiceId", choiceid);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }

            trackSendData("choiceStat", argJson, "0", "", "");
        }
    }

    /*
        关注按钮事件统计
     */
    public static void remindStat(String storyid, String chapid, String chatid, String clickstoryid) {
        // Unlike the other click reporters this one writes no log line; the clicked story goes to
        // Firebase as click_storyid and to Unity as storyId2.
        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("click_storyid", "" + clickstoryid);
            mFirebaseAnalytics.logEvent("remindme_stat", params);

            needDefaultTrackSend = true;
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);
                addStringValue(argsJson, "storyId2", clickstoryid);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }
            trackSendData("remindStat", argJson, "0", "", "");
        }
    }

    /*
        封面推广点击数据统计
     */
    public static void bookcoverStat(String storyid, String chapid, String chatid, String clickstoryid) {
        MarsLog.i(LOG_TAG, "bookcoverStat==>" + clickstoryid);

        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("click_storyid", "" + clickstoryid);
            // Same parameters as remindStat but under the bookcover_click_stat event, and the
            // Unity JSON names the clicked story clickstoryId.
            mFirebaseAnalytics.logEvent("bookcover_click_stat", params);

            needDefaultTrackSend = true;
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);
                addStringValue(argsJson, "clickstoryId", clickstoryid);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }
            trackSendData("bookcoverStat", argJson, "0", "", "");
        }
    }

    /*
        Banner点击统计
     */
    public static void bannerStat(String storyid, String chapid, String chatid, String clickstoryid) {
        MarsLog.i(LOG_TAG, "bannerStat==>" + clickstoryid);

        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("storyid", storyid);
            params.putString("chapid", chapid);
            params.putString("chatid", chatid);
            params.putString("click_storyid", "" + clickstoryid);
            // The clicked story keeps the key click_storyid in both the Firebase event and the
            // Unity JSON.
            mFirebaseAnalytics.logEvent("banner_click_stat", params);

            needDefaultTrackSend = true;
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);
                addStringValue(argsJson, "click_storyid", clickstoryid);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }
            trackSendData("bannerStat", argJson, "0", "", "");
        }
    }

    /*
        支付开始统计
     */
    public static void payStart(String paycode, int cents, String transactionid, String timestamp) {
        // Locale.US 保证小数点为 "."
        DecimalFormat myformat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

        // Converts cents to dollars, e.g. 499 cents gives 4.99f.
        float price_dollar_float = cents / 100.0f;

        // Formatting with #.00 rounds the float to two decimals before parsing it back, so float
        // noise does not reach the backends; for 50 cents the text is .50, with no leading zero,
        // and parses to 0.5.
        Double priceDollar = Double.parseDouble(myformat.format(price_dollar_float));

        boolean needDefaultTrackSend = false;

        // Only Facebook receives the checkout start; with a null logger nothing is logged and
        // nothing is echoed to Unity.
        if (USE_FACEBOOK && logger != null) {

            Bundle params = new Bundle();

            params.putString("fb_content_id",
                    paycode);
            params.putString("fb_content_type",
                    "product");

            int quantity = 1;
            params.putInt("fb_num_items",
                    quantity);

            params.putString("fb_currency",
                    "USD");
            // Logged as fb_mobile_initiated_checkout with the dollar amount as the value; the
            // currency is always USD whatever the pay code.
            logger.logEvent("fb_mobile_initiated_checkout", priceDollar.doubleValue(), params);

            MarsLog.i(LOG_TAG, "facebook initiated check out===》" + paycode + "===" + cents + "===" + transactionid + "===" + timestamp + "==" + priceDollar);

            needDefaultTrackSend = true;
        }

        MarsLog.i(LOG_TAG, "payStart===》" + paycode + "===" + cents + "===" + transactionid + "===" + timestamp + "==" + priceDollar);

        if (needDefaultTrackSend) {
            // Stays 0 if formatting below fails, so the price slot is never empty.
            String priceDollarStr = "0";
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                // Reformats the parsed double, so 499 cents is sent as the string 4.99 and 50
                // cents as .50; this string is also the price slot of the Unity message.
                priceDollarStr = myformat.format(priceDollar);
                addStringValue(argsJson, "priceDollar", priceDollarStr);
                addStringValue(argsJson, "payCode", paycode);
                addStringValue(argsJson, "transactionId", transactionid);
                addStringValue(argsJson, "timeStamp", timestamp);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }

            trackSendData("payStart", argJson, priceDollarStr, "", "");
        }
    }

    /*
      支付结束统计
      cents 是美分
     */
    public static void payFinish(String paycode, int cents, String transactionid, String uniqueid, String timestamp, String amount, String channel) {
        // The whole report is guarded; an exception from any backend call is passed to Unity's
        // OnReceiveException handler instead of reaching the caller.
        try {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myformat = new DecimalFormat("#.00", dfs);

            float price_dollar_float = cents / 100.0f;

            Double priceDollar = Double.parseDouble(myformat.format(price_dollar_float));

            boolean needDefaultTrackSend = false;

            // Each backend is gated by its compile-time switch and its revenue flag; the Adjust
            // branch only writes a log line and marks the echo as needed.
            if (USE_ADJUST && revenue_report_on_adjust == 1) {
                MarsLog.i("adjust purchase===》" + paycode + "===" + cents + "===" + transactionid + "======" + uniqueid + "====" + timestamp);

                needDefaultTrackSend = true;
            }

            if (USE_FIREBASE && revenue_report_on_firebase == 1) {
                Bundle params = new Bundle();
                // Firebase gets the price as a double plus the order, pay code and transaction ids
                // under the payment_finish event.
                params.putDouble("price", priceDollar);
                params.putString("orderid", uniqueid);
                params.putString("paycode", paycode);
                params.putString("transactionid", transactionid);
                params.putString("currency", "USD");
                mFirebaseAnalytics.logEvent("payment_finish", params);

                MarsLog.i("firebase purchase===》" + paycode + "===" + cents + "===" + transactionid + "======" + uniqueid + "====" + timestamp);

                needDefaultTrackSend = true;
            }

            if (USE_FACEBOOK && logger != null && revenue_report_on_facebook == 1) {
                Bundle params = new Bundle();
                params.putInt("fb_num_items", 1);
                params.putString("fb_content_type", "product");
                params.putString("fb_content_id", paycode);
                params.putString("fb_currency", "USD");
                // Revenue is passed as a BigDecimal built from the parsed double, so 499 cents
                // arrives as 4.99 USD.
                logger.logPurchase(BigDecimal.valueOf(priceDollar), Currency.getInstance("USD"), params);

                MarsLog.i("facebook purchase===》" + paycode + "===" + cents + "===" + transactionid + "======" + uniqueid + "====" + timestamp);

                needDefaultTrackSend = true;
            }

            MarsLog.i(LOG_TAG, "payFinish===>" + paycode + "===" + cents + "===" + transactionid + "======" + uniqueid + "====" + timestamp);

            if (needDefaultTrackSend) {
                String argJson = "";
                String priceDollarStr = "0";

                try {
                    JSONObject argsJson = new JSONObject();
                    priceDollarStr = myformat.format(priceDollar);

                    addStringValue(argsJson, "priceDollar", priceDollarStr);
                    addStringValue(argsJson, "payCode", paycode);
                    addStringValue(argsJson, "transactionId", transactionid);
                    addStringValue(argsJson, "orderId", uniqueid);
                    addStringValue(argsJson, "timeStamp", timestamp);

                    argJson = argsJson.toString();
                } catch (Exception e) {
                }

                // Unlike the other events, the purchase echo fills the pay code and order slots,
                // using uniqueid as the order id.
                trackSendData("payFinish", argJson, priceDollarStr, paycode, uniqueid);
            }
        } catch (final Exception e) {
            // Without a stored context the exception is dropped; otherwise its message is posted
            // to Unity on the UI thread.
            if (_context != null) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveException", e.getMessage());
                    }
                });
            }
        }
    }

    /*
         章节开始统计
     */
    public static void chapBegin(String chapid) {

        // Firebase-only report under chap_start; the log line below runs whether or not Firebase
        // took the event.
        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("chapid", chapid);
            mFirebaseAnalytics.logEvent("chap_start", params);

            needDefaultTrackSend = true;
        }

        MarsLog.i(LOG_TAG, "chapBegin===》" + chapid);

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "chapid", chapid);

                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("chapBegin", argJson, "0", "", "");
        }
    }

    /*
         章节完成统计
     */
    public static void chapComplete(String chapid) {

        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            Bundle params = new Bundle();
            params.putString("chapid", chapid);
            // Mirrors chapBegin but under the chap_complete event and the chapComplete method name
            // in the echo.
            mFirebaseAnalytics.logEvent("chap_complete", params);

            needDefaultTrackSend = true;
        }

        MarsLog.i(LOG_TAG, "章节完成统计===》" + chapid);

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "chapid", chapid);

                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("chapComplete", argJson, "0", "", "");
        }
    }

    /*
         货币消耗消耗统计
     */
    public static void gameCurrenyConsume(int cost, String currencyType, String reason, String storyid, String chapid, String chatid) {
        boolean needDefaultTrackSend = false;

        try {
            // The echo flag starts from the Adjust switch, so with Adjust on the echo is sent even
            // if Firebase is off or its call throws.
            needDefaultTrackSend = USE_ADJUST;

            if (USE_FIREBASE) {
                Bundle params = new Bundle();
                params.putString("consume_reason", reason);
                params.putString("consume_type", currencyType);
                params.putInt("consume_num", cost);
                params.putString("storyid", storyid);
                params.putString("chapid", chapid);
                params.putString("chatid", chatid);
                mFirebaseAnalytics.logEvent("game_curreny_consume", params);

                needDefaultTrackSend = true;
            }

            MarsLog.i(LOG_TAG, "gameCurrenyConsume===>" + currencyType + "==" + cost + "==" + reason + "===" + storyid);
        } catch (final Exception e) {
            if (_context != null) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnReceiveException", e.getMessage());
                    }
                });
            }
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                // The cost is written as plain digits in US format, so 0 becomes the non-empty
                // string 0 and is kept rather than dropped by addStringValue's empty check.
                addStringValue(argsJson, "count", String.format(Locale.US, "%d", cost));
                addStringValue(argsJson, "type", currencyType);
                addStringValue(argsJson, "reason", reason);
                addStringValue(argsJson, "storyid", storyid);
                addStringValue(argsJson, "chapid", chapid);
                addStringValue(argsJson, "chatid", chatid);
                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("gameCurrenyConsume", argJson, "0", "", "");
        }
    }

    /*
         Unity 发送通用事件统计  （ 此方法弃用 ）
     */
    @Deprecated
    public static void statEvent(String eventname) {
        // Only writes a log line; no backend is called and nothing is echoed to Unity.
        MarsLog.i(LOG_TAG, "statEvent===》" + eventname);
    }

    /*
         Unity 发送其他特殊通用事件统计
     */
    public static void statSpecialEvent(String eventname, String typeinfo) {
        MarsLog.i(LOG_TAG, "statSpecialEvent===》" + eventname + "==" + typeinfo);

        boolean needDefaultTrackSend = false;

        if (USE_FIREBASE) {
            // Only empty strings are rejected here; an empty name or type info skips Firebase and
            // therefore the Unity echo as well.
            if (!"".equals(eventname) && !"".equals(typeinfo)) {
                Bundle params = new Bundle();
                params.putString("type_info", typeinfo);
                // The caller's name is used directly as the Firebase event name, with type_info as
                // its only parameter.
                mFirebaseAnalytics.logEvent(eventname, params);

                needDefaultTrackSend = true;
            }
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "eventName", eventname);
                addStringValue(argsJson, "typeValue", typeinfo);

                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("statSpecialEvent", argJson, "0", "", "");
        }
    }

    /*
         Unity 发送其他特殊带有值的事件统计
     */
    public static void statSpecialEventWithValue(String eventname, String typekey, String typevalue) {
        MarsLog.i(LOG_TAG, "statSpecialEventWithValue===》" + eventname + "==" + typekey + "===" + typevalue);

        boolean needDefaultTrackSend = false;

        try {
            if (USE_FIREBASE) {
                if (!"".equals(eventname) && !"".equals(typekey) && !"".equals(typevalue)) {
                    Bundle params = new Bundle();

                    // The key value is treated as an integer amount in cents and turned into a USD
                    // double, e.g. 199 gives 1.99; any other key is passed through as a plain
                    // string parameter.
                    if ("value".equals(typekey)) {
                        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
                        DecimalFormat myformat = new DecimalFormat("#.00", dfs);

                        // Text that is not an integer throws here; the catch logs it and, since
                        // the flag is not yet set, no Unity echo follows.
                        int cents = Integer.parseInt(typevalue);
                        float price_dollar_float = cents / 100.0f;

                        Double priceDollar = Double.parseDouble(myformat.format(price_dollar_float));
                        params.putDouble("value", priceDollar);
                        params.putString("currency", "USD");
                    } else {
                        params.putString(typekey, typevalue);
                    }

                    mFirebaseAnalytics.logEvent(eventname, params);
                    needDefaultTrackSend = true;
                }
            }
        } catch (Exception e) {
            MarsLog.i(LOG_TAG, "statSpecialEventWithValue:" + e.toString());
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "eventName", eventname);
                addStringValue(argsJson, "typeName", typekey);
                addStringValue(argsJson, "typeValue", typevalue);
                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("statSpecialEventWithValue", argJson, "0", "", "");
        }
    }

    /*
        FB 通用事件统计  带一个参数的事件
     */
    public static void fbEventStat(String eventname, int consumeNum) {
        boolean needDefaultTrackSend = false;

        try {
            // Sends the event with a single consume_num parameter; an exception is logged and
            // leaves the flag false, so no echo is sent.
            if (USE_FACEBOOK && logger != null) {
                Bundle params = new Bundle();
                params.putInt("consume_num", consumeNum);
                logger.logEvent(eventname, params);
                MarsLog.i(LOG_TAG, "FB通用事件统计2===》" + eventname + "==" + consumeNum);

                needDefaultTrackSend = true;
            }
        } catch (Exception e) {
            MarsLog.i(LOG_TAG, "fbEventStat error===》" + e.toString());
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "eventName", eventname);
                // The number is written as plain US digits, so 0 is kept as the string 0.
                addStringValue(argsJson, "num", String.format(Locale.US, "%d", consumeNum));

                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            trackSendData("fbEventStat", argJson, "0", "", "");
        }
    }

    /*
        FB 通用事件统计
     */
    public static void fbEventStat(String eventname) {
        boolean needDefaultTrackSend = false;

        try {
            if (USE_FACEBOOK && logger != null) {
                Bundle params = new Bundle();
                // Logs the bare event with an empty parameter Bundle.
                logger.logEvent(eventname, params);
                MarsLog.i(LOG_TAG, "FB通用事件统计1===》" + eventname);

                needDefaultTrackSend = true;
            }
        } catch (Exception e) {
            MarsLog.i(LOG_TAG, "fbEventStat error===》" + e.toString());
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "eventName", eventname);

                argJson = argsJson.toString();
            } catch (Exception e) {

            }

            // Both overloads echo under the same fbEventStat method name; the JSON differs only by
            // the num key.
            trackSendData("fbEventStat", argJson, "0", "", "");
        }
    }

    @Deprecated
    public static void onAppOpen() {
    }

    @Deprecated
    public static void onCompletedRegistration(String methodName) {
    }

    public static void fbPurchaseEvent(String currencyType, String orderId, String receiptData) {
    }

    /**
     * @param mobileADEventName 事件名称
     * @param contentType       内容类型
     * @param contentId         内容的具体编号，如果有的话
     */

    public static void fbMobileAdEvent(String mobileADEventName, String contentType, String contentId) {
        // Without a logger or an event name nothing is sent anywhere, not even to Unity.
        if (logger == null || mobileADEventName == null || mobileADEventName.isEmpty()) {
            MarsLog.i(LOG_TAG, "fbMobileAdEvent logger obj or evevnt is null or empty ,please check it.");
            return;
        }

        boolean hasContentType = contentType != null && !contentType.isEmpty();
        boolean hasContentId = contentId != null && !contentId.isEmpty();

        boolean needDefaultTrackSend = false;

        // Only non-empty content fields become parameters; if both are missing the event is
        // neither logged nor echoed.
        if (hasContentType && hasContentId) {
            Bundle params = new Bundle();
            params.putString("fb_content_type", contentType);
            params.putString("fb_content_id", contentId);

            logger.logEvent(mobileADEventName, params);

            needDefaultTrackSend = true;
        } else {
            if (hasContentId) {
                Bundle params = new Bundle();
                params.putString("fb_content_id", contentId);

                logger.logEvent(mobileADEventName, params);

                needDefaultTrackSend = true;
            } else if (hasContentType) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", contentType);

                logger.logEvent(mobileADEventName, params);

                needDefaultTrackSend = true;
            }
        }

        if (needDefaultTrackSend) {
            String argJson = "";

            try {
                JSONObject argsJson = new JSONObject();
                addStringValue(argsJson, "eventName", mobileADEventName);
                addStringValue(argsJson, "contentType", contentType);
                addStringValue(argsJson, "contentId", contentId);

                argJson = argsJson.toString();
            } catch (Exception e) {
            }

            // The event name fills the order id slot of the Unity message as well as the argument
            // JSON.
            trackSendData("fbMobileAdEvent", argJson, "0", "", mobileADEventName);
        }
    }

    @Deprecated
    public static void customEventStat(String argsJson) {
    }

    /**
     * Builds one object with methodName, argjson, priceDollar, payCode and orderId; argjson is
     * stored as a string value, so it arrives escaped inside the outer JSON.
     */
    public static void trackSendData(final String methodName, final String argjson, final String priceDollar, final String payCode, final String orderId) {
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("methodName", methodName);
            sendJson.put("argjson", argjson);
            sendJson.put("priceDollar", priceDollar);
            sendJson.put("payCode", payCode);
            sendJson.put("orderId", orderId);
            final String msg = sendJson.toString();

            // The message text is built before posting so the Runnable only captures a final
            // string; with no stored context the message is not sent and no error is raised.
            if (_context != null) {
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("CommonManager", "OnSendDataInvoke", msg);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes an int value under the key; a null object is ignored and put errors are swallowed.
     */
    public static void addIntValue(JSONObject argsJson, String varKey, int value) {
        if (argsJson != null) {
            try {
                argsJson.put(varKey, value);
            } catch (Exception e) {

            }
        }
    }

    public static void addStringValue(JSONObject argsJson, String varKey, String value) {
        try {
            // Null or empty values are skipped rather than written, so absent fields never appear
            // as keys; a null object is ignored and put errors are swallowed.
            if (argsJson != null && value != null && !value.isEmpty()) {
                argsJson.put(varKey, value);
            }
        } catch (Exception e) {

        }
    }
}
