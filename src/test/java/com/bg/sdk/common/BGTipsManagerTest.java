/*
 * Drives the SDK's exit prompt and splash through the visible view tree. Each exit test runs the
 * prompt twice, cancelling and then confirming. It checks the page shown, that the prompt closes,
 * and that only confirming reaches the game listener. The splash test checks that a duration which
 * is not a number leaves no image on screen.
 */
package com.bg.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.login.BGExitGameListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BGTipsManagerTest extends SdkTestCase {

    /**
     * Counts calls to the game listener; it is reset before the sequence is rerun in landscape.
     */
    private int exits;
    private final BGExitGameListener game = r -> exits++;

    /** Each exit shows the window (its page, if any); cancel only closes it, confirm also tells the game. */
    private void cancelThenConfirm(String page) {
        for (String button : new String[]{"bg_btn_negative", "bg_btn_positive"}) {
            BGSDK.exit(game);
            WebView web = (WebView) find("bg_webview");
            // With no web view found, the shown page counts as null, so a null page expects either
            // no web view or one that has loaded nothing.
            assertEquals(page, web == null ? null : shadowOf(web).getLastLoadedUrl());
            click(button);
            assertNull(find("bg_btn_positive"));
            // Cancel is clicked first, so the count is 0 after cancelling and 1 after confirming.
            assertEquals(button.endsWith("positive") ? 1 : 0, exits);
        }
    }

    @Test
    public void customExitShowsItsPageInBothOrientations() {
        // Sets the server's custom-exit flag before initSdk, so initialization reads it.
        server.settings().getAsJsonObject("init").addProperty("is_quit", 1);
        initSdk();
        String page = server.settings().getAsJsonObject("init").get("quit_url").getAsString();
        cancelThenConfirm(page);
        // Switches to landscape and resets the count, so the same cancel-then-confirm sequence
        // runs again in the other orientation.
        RuntimeEnvironment.setQualifiers("+land");
        exits = 0;
        cancelThenConfirm(page);
    }

    @Test
    public void plainExitDialogWithoutTheSwitch() {
        initSdk();
        cancelThenConfirm(null);
    }

    @Test
    public void splashWithADurationThatIsNoNumberIsNotLeftOnScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manifest value 1.5s is not a plain number, so showSplash must cope with it without
        // leaving the splash image shown.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("TX_SPLASH_DURATION", "1.5s");
        BGTipsManager.getInstance().showSplash(activity);
        assertNull(find("bg_imageview"));
    }
}
