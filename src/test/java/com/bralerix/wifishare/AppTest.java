/*
 * Robolectric tests that drive the app through its screens. Each test stores the agreement flag,
 * builds MainActivity, clicks views and lets the main looper run. It then checks started intents,
 * dialogs, toasts, fragment visibility, Wi-Fi configuration and the QR codes produced. Helpers
 * find fragments, click and idle, read list rows, set up fake scan results, and decode the shown
 * QR bitmap back to text.
 */
package com.bralerix.wifishare;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.*;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.wifishare.activity.*;
import com.bralerix.wifishare.fragment.*;
import com.bralerix.wifishare.util.PreferenceHelper;
import com.bralerix.wifishare.widget.AgreementDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static MainActivity main(boolean agreed) {
        // The flag is written before the activity is built, so onCreate already sees it; tests
        // passing false expect the agreement dialog.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "wifi_data", "firstRule", agreed);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, returning the
     * first of the exact class, or null when none is added.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getClass() == type) return type.cast(child);
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs posted work, such as fragment transactions, before the caller checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void startOpensMainWithConnectTabAndAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock two seconds so delayed posts run, then expects
        // the splash to have started an activity and to be finishing.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With no stored flag, the main screen opens on the connect tab and shows the agreement
        // dialog.
        assertTrue(fragment(main, ConnectFragment.class).isVisible());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksAndConfirm() {
        MainActivity main = main(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertPage(shadowOf(main).getNextStartedActivity(), "用户协议", "file:///android_asset/yh.html");
        dialog.findViewById(R.id.tv_rule).performClick();
        assertPage(shadowOf(main).getNextStartedActivity(), "隐私政策", "file:///android_asset/ys.html");
        // Confirm closes the dialog; after the reset, a fresh MainActivity must show no dialog, so
        // the choice has to persist.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementCancelFinishesAll() {
        // An extra activity is opened first so the test can check that cancel finishes every open
        // activity, not only the main one, and leaves the flag false.
        Activity opin = Robolectric.buildActivity(OpinBackActivity.class).setup().get();
        MainActivity main = main(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
        assertTrue(opin.isFinishing());
        assertFalse(PreferenceHelper.get(main, "wifi_data", "firstRule", false));
    }

    @Test
    public void tabsShowTheirFragment() {
        MainActivity main = main(true);
        int[] ids = {R.id.rb_connect, R.id.rb_test, R.id.rb_tool, R.id.rb_mine};
        Class<?>[] types = {ConnectFragment.class, TestFragment.class, ToolFragment.class, AboutFragment.class};
        // The order ends on tab 0 so that switching back to an already added fragment is covered
        // too; after each click, only the clicked button is checked and only its fragment is
        // visible.
        for (int i : new int[]{1, 2, 3, 0}) {
            click(main, ids[i]);
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, ((RadioButton) main.findViewById(ids[j])).isChecked());
                Fragment fragment = fragment(main, (Class<Fragment>) types[j]);
                assertEquals(i == j, fragment != null && fragment.isVisible());
            }
        }
    }

    /**
     * Each call builds a fresh MainActivity, opens the About tab, taps the row and returns the
     * intent that was started.
     */
    private static Intent about(int row) {
        MainActivity main = main(true);
        click(main, R.id.rb_mine);
        click(main, row);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutRowsOpenPages() {
        assertEquals(OpinBackActivity.class.getName(), about(R.id.tv_opin).getComponent().getClassName());
        assertPage(about(R.id.tv_agree), "用户协议", "file:///android_asset/yh.html");
        assertPage(about(R.id.tv_rule), "隐私政策", "file:///android_asset/ys.html");
    }

    @Test
    public void feedbackSendThanksAndCloses() {
        Activity opin = Robolectric.buildActivity(OpinBackActivity.class, about(R.id.tv_opin)).setup().get();
        opin.findViewById(R.id.btn_send).performClick();
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(opin.isFinishing());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, about(R.id.tv_rule)).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/ys.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Fakes two scan results and a connection to Home on the shared WifiManager, so the list has
     * one connected row and one other row.
     */
    private static WifiManager wifi() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("Home", "b1", "", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "b2", "", -50, 2412)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        return wifi;
    }

    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_wifi);
        // Inflates the row straight from the adapter rather than relying on the ListView's
        // laid-out children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void connectListsNetworksAndJoinsOne() {
        // Permission is granted before the activity is built, so the list fills during
        // onCreateView.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        WifiManager wifi = wifi();
        ShadowWifiManager.setSignalLevelInPercent(0.45f);
        MainActivity main = main(true);
        View home = row(main, 0), cafe = row(main, 1);
        assertEquals("Home", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.GONE, cafe.findViewById(R.id.tv_state).getVisibility());
        assertEquals(R.mipmap.icon_sign3, shadowOf(((ImageView) cafe.findViewById(R.id.iv_sign)).getDrawable()).getCreatedFromResId());

        // Tapping Cafe's edit control opens the password dialog, which is filled with secret and
        // confirmed.
        cafe.findViewById(R.id.iv_more).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Expects the name and key wrapped in quotes, and the new network enabled with connect-now
        // set to true.
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);
        assertEquals(Pair.create(config.networkId, true), shadowOf(wifi).getLastEnabledNetwork());
    }

    @Test
    public void connectAsksLocationAndListsOnGrant() {
        wifi();
        MainActivity main = main(true);
        // Without the permission the fragment requests it with code 100, and the list stays empty
        // until the result reaches the activity.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_wifi)).getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // Grants the permission, then delivers the result by hand as the system would.
        main.onRequestPermissionsResult(100, new String[]{ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Cafe", ((TextView) row(main, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    // Types text on the page and taps the button: the text of the QR code shown, or null
    private static String qr(MainActivity main, Class<? extends Fragment> page, String text) throws Exception {
        View root = fragment(main, page).getView();
        // The page must be on screen before typing; a missing drawable means no code was made.
        assertTrue(root.isShown());
        ((EditText) root.findViewById(R.id.et_content)).setText(text);
        root.findViewById(R.id.btn_create).performClick();
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_code)).getDrawable();
        if (drawable == null) return null;
        Bitmap bitmap = drawable.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Decodes the shown bitmap with ZXing's QR reader so the encoded text can be compared.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void toolMakesQrCodesAndKeepsSwitchAndPagerInStep() throws Exception {
        MainActivity main = main(true);
        click(main, R.id.rb_tool);
        // Its view is made anew
        Fragment tool = fragment(main, ToolFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(tool).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tool).commitNow();
        // The switch and pager checks then run on the rebuilt views, which must still be wired
        // together.
        ViewPager pager = main.findViewById(R.id.view_pager);
        // A tap moves the pager to page 1; after the pager is set back to 0 by hand, a second tap
        // must again give 1, which holds only if the switch followed the pager back to unchecked.
        click(main, R.id.sv_switch);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        click(main, R.id.sv_switch);
        assertEquals(1, pager.getCurrentItem());

        // Empty text and a non-URL each leave no image and toast their check message; valid text,
        // including Chinese, and a URL decode back exactly.
        assertNull(qr(main, TextCodeFragment.class, ""));
        assertEquals("请输入文本内容", ShadowToast.getTextOfLatestToast());
        assertEquals("你好 WiFi", qr(main, TextCodeFragment.class, "你好 WiFi"));
        assertNull(qr(main, UrlCodeFragment.class, "not a web address"));
        assertEquals("请输入正确的网址", ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.com/a?b=1", qr(main, UrlCodeFragment.class, "https://example.com/a?b=1"));
    }
}
