/*
 * Drives MainActivity under Robolectric and checks how it connects the game page's WebView to the
 * game SDK's shared instance. Each test starts from a freshly set-up activity and a logged-out
 * SDK. Helpers act as the page by invoking the JavaScript bridges the activity registered, and
 * they answer SDK dialogs by clicking their buttons. Results are read back from the WebView's last
 * loaded URL, the dialogs shown and ShadowLog. Work can be posted to the main looper, so every
 * helper that acts ends by idling it before anything is asserted.
 */
package com.example.game.richGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.shunbang.dysdk.ShunbDySdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role JSON the page passes to richGoGameAc, written with single quotes. It holds the nine
     * keys the enter-game test requires, and that test drops one of them by renaming vip to vi.
     */
    private static final String ROLE = "{'cpId':'c','appId':'a','level':'3','loginToken':'t','roleId':'r',"
            + "'roleName':'Hero','serverId':'7','serverName':'S7','vip':'1'}";

    /**
     * Rebuilt for every test by launch(). One test points controller and webview at a second
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webview;

    @Before
    public void launch() throws Exception {
        ShunbDySdk.getInstance().logout(); // the SDK is one instance per process: start each test logged out
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // page load and bridge registration happen before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
        // Runs tasks posted during setup. The init test shows that init is answered by such a
        // later callback, so without this a test would begin before init succeeded.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView web() {
        return shadowOf(webview);
    }

    /** Plays the page's part: calls a bridge the activity registered, by name. */
    private void page(String bridge, String arg) throws Exception {
        // Finds the bridge object by the name it was registered under and calls its public
        // toastMessage(String). If a bridge has no such method, getMethod throws
        // NoSuchMethodException.
        Object target = web().getJavascriptInterface(bridge);
        Method method = target.getClass().getMethod("toastMessage", String.class);
        method.setAccessible(true);
        method.invoke(target, arg);
        idle();
    }

    /**
     * Most recent AlertDialog shown in the test, so callers read it right after the step that
     * should have opened one.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses a button of that latest dialog. It throws NullPointerException if no dialog was
     * shown or if the dialog has no such button.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Opens login through the page bridge with "0", types the account into the dialog's view and
     * confirms. An empty account is how the failed-login test gets its failure.
     */
    private void login(String account) throws Exception {
        page("richLoginUIAc", "0");
        ((EditText) shadowOf(dialog()).getView()).setText(account);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Sends a full press, down then up. The idle lets any dialog the key opens be shown before the
     * caller clicks it.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Joins every message logged under the tag, each followed by a newline. An empty string
     * therefore means nothing was logged, and two entries compare as two lines of one string.
     */
    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private View floatView() {
        return activity.findViewById(R.id.demo_floatview);
    }

    @Test
    public void launchShowsTheGamePageFullScreenWithItsBridges() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertTrue(webview.getSettings().getDomStorageEnabled());
        // The v parameter may be any run of digits. The rest of the URL must match exactly, with
        // its dots escaped.
        assertTrue(web().getLastLoadedUrl().matches(
                "https://cdn\\.game\\.example/rich_sdk/7724Android/index\\.html\\?v=\\d+&languageType=en-US"));
        assertEquals(View.GONE, floatView().getVisibility());
        for (String bridge : new String[] {"AppExt", "richInitSdkAc", "richLoginUIAc", "richGoGameAc",
                "richShareAc", "richShowCafeUIAc", "richPayAc"}) {
            assertNotNull(bridge, web().getJavascriptInterface(bridge));
        }
    }

    @Test
    public void pageAutoLoginStateOpensLoginOnceInitSucceededCancelableUnlessItIsOne() throws Exception {
        // Init already succeeded during launch, so this state opens login at once, and "1" makes
        // the dialog impossible to cancel.
        page("richInitSdkAc", "1");
        assertFalse(shadowOf(dialog()).isCancelable());
        // Any other value, here an empty one, gives a dialog that can be cancelled.
        page("richInitSdkAc", "");
        assertTrue(shadowOf(dialog()).isCancelable());
        controller = Robolectric.buildActivity(MainActivity.class).create(); // init not yet called back
        // page() goes through this field, so it must point at the new activity's WebView. The
        // activity field still holds the first activity.
        webview = controller.get().findViewById(R.id.webview);
        page("richInitSdkAc", "1"); // kept until init succeeds, then login opens
        controller.start().resume().visible();
        idle();
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void pageAsksForLoginAgain() throws Exception {
        // Unlike richInitSdkAc, this bridge needs no init state and reopens login directly.
        page("richLoginUIAc", "1");
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void loginSendsEscapedUserToThePageAndShowsTheFloatView() throws Exception {
        // The account holds a quote, a backslash and a newline. Each must reach the JavaScript
        // string escaped: the quote as \', the backslash as \\ and the newline as \n, or the
        // injected call would break.
        login("a'b\\c\nd");
        // The token is read back from the SDK's login result, so the check holds whatever token
        // this login produced.
        String token = ShunbDySdk.getInstance().getLoginResult().getToken();
        String user = "a\\'b\\\\c\\nd";
        // uid, userName and nickName all carry the account name and avatar is empty, as the SDK's
        // login result fills them. platformId and platformName come from that result's platform.
        assertEquals("javascript:G7724Android.loginSdkInfoAc('uid=" + user + "&userName=" + user + "&nickName="
                + user + "&avatar=&token=" + token + "&platformId=1&platformName=stand-in')", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, floatView().getVisibility());
    }

    @Test
    public void failedLoginSendsNothingAndHoldsNoLogin() throws Exception {
        // A failed login must load nothing into the page, so the last URL stays the launch page.
        String pageUrl = web().getLastLoadedUrl();
        login("");
        assertEquals(pageUrl, web().getLastLoadedUrl());
        // Back after a failed login must open no exit dialog, because exit is only asked about
        // while logged in. The count of dialogs shown proves this.
        int dialogs = ShadowDialog.getShownDialogs().size();
        back();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void enterGameUploadsTheRoleOnlyWhenEveryKeyIsThere() throws Exception {
        // Renaming vip to vi removes one required key, so nothing may be uploaded or logged.
        page("richGoGameAc", ROLE.replace("'vip':'1'", "'vi':'1'"));
        assertEquals("", log("uploadRoleInfo"));
        page("richGoGameAc", ROLE);
        // The expected text is RoleData.toString. serverId arrives as the string '7' and prints as
        // 7 because the role holds it as a long.
        assertEquals("RoleData{cpId=c, appId=a, level=3, loginToken=t, roleId=r, roleName=Hero, serverId=7, "
                + "serverName=S7, vip=1}\n", log("uploadRoleInfo"));
    }

    @Test
    public void shareOpensTheShareDialog() throws Exception {
        page("richShareAc", "x");
        // The title is the only check that the SDK's share dialog, rather than some other dialog,
        // opened.
        assertEquals("Share", shadowOf(dialog()).getTitle());
    }

    @Test
    public void customerServiceOpensItsUi() throws Exception {
        page("richShowCafeUIAc", "x");
        assertEquals("Customer service", shadowOf(dialog()).getTitle());
    }

    @Test
    public void payIsRefusedWithoutLogin() throws Exception {
        page("richPayAc", "{'model':'m','cporder':'o1','goodsname':'g','fee':6,'ext':'e','currency':'USD'}");
        // Without a login, only the refusal tag gets an entry. The pay-callback tag stays empty
        // because the SDK is never asked to pay.
        assertFalse(log("没有登陆 不能支付：").isEmpty());
        assertEquals("", log("支付回调："));
    }

    @Test
    public void payAfterLoginHandsTheOrderToTheSdkWhichAnswersUnpaid() throws Exception {
        login("p");
        // The two orders vary fee and currency. Fee 6 as a number prints as 6.0 once held as a
        // float, '6.5' as a string becomes 6.5, and lowercase 'usd' must still map to USD.
        page("richPayAc", "{'model':'m','cporder':'o1','goodsname':'g','fee':6,'ext':'e','currency':'usd'}");
        page("richPayAc", "{'model':'m','cporder':'o2','goodsname':'g','fee':'6.5','ext':'e','currency':'CNY'}");
        // Both callbacks log under one tag, in call order and one line each, with the PayParams
        // text embedded in the SDK's answer.
        assertEquals("PayResult{status=FAIL, errorMsg=unpaid: PayParams{model=m, cpOrder=o1, goodsName=g, fee=6.0, "
                + "ext=e, currency=USD}}\nPayResult{status=FAIL, errorMsg=unpaid: PayParams{model=m, cpOrder=o2, "
                + "goodsName=g, fee=6.5, ext=e, currency=CNY}}\n", log("支付回调："));
    }

    @Test
    public void logoutTellsThePage() throws Exception {
        login("p");
        // Logout starts from the SDK, not the page. The activity must pass it on by loading
        // logoutSdkAc with an empty argument.
        ShunbDySdk.getInstance().logout();
        idle();
        assertEquals("javascript:G7724Android.logoutSdkAc('')", web().getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageElseAsksToExitWhileLoggedIn() throws Exception {
        // With page history, the back key goes back once in the WebView and opens no dialog.
        web().setCanGoBack(true);
        back();
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        web().setCanGoBack(false);
        // Login comes first, because the exit dialog is only offered while logged in.
        login("p");
        back();
        // Cancel keeps the activity open; a second back and Exit then finish it.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        back();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weixinPayLinkStartsAViewIntentOtherLinksStayInTheWebView() {
        // Ordinary https links return false, so the WebView loads them itself and no activity
        // starts.
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webview, "https://cdn.game.example/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        String link = "weixin://wap/pay?prepayid=1";
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webview, link));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true); // no app takes the link: no crash
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent. The activity must catch it and still report the link as handled.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webview, link));
    }

    @Test
    public void restartShowsTheFloatViewOnlyWhileLoggedIn() throws Exception {
        login("p");
        controller.pause().stop();
        assertEquals(View.GONE, floatView().getVisibility());
        // On coming back while logged in, the float view returns, and the completed login must not
        // open again.
        controller.restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, floatView().getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no login reopened
    }

    @Test
    public void restartReopensLoginOnlyWhenNoneIsUnderWay() throws Exception {
        // Restarting while logged out reopens login, not cancelable, and keeps the float view
        // hidden.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.GONE, floatView().getVisibility());
        assertFalse(shadowOf(dialog()).isCancelable());
        // A second restart, while that login dialog is still under way, must not open another one,
        // so only one dialog has been shown.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signKeyHashIsTheBase64Sha1OfTheSignature() throws Exception {
        // With no signature recorded for the package, the hash is empty.
        assertEquals("", activity.getSignKeyHash());
        byte[] cert = {1, 2, 3};
        // Gives the package one signature of three bytes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(cert)};
        // The activity's result must end in a newline, which java.util's encoder does not add, so
        // the newline is appended here.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert)) + "\n";
        assertEquals(expected, activity.getSignKeyHash());
    }
}
