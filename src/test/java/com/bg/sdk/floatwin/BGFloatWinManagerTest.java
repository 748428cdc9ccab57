/*
 * Checks the floating ball and its expanding menu by dispatching touches straight to the ball's
 * view. Public static helpers find the ball by tag and the menu as the decor view's
 * BGFloatExpendView child. They also build touch events and tap the ball to read the menu's item
 * names. The tests cover the menu items, a menu link opening a web page, dragging the ball onto
 * the close tips, the idle half-hide at the edge, and the server switch that keeps the ball off.
 */
package com.bg.sdk.floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.helper.BGUIHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BGFloatWinManagerTest extends SdkTestCase {

    public static View ball(Activity a) {
        return a.getWindow().getDecorView().findViewWithTag("bg_floatwin");
    }

    public static ViewGroup menu(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Returns the first direct child of the decor view that is a BGFloatExpendView, or
            // null when none is attached.
            if (decor.getChildAt(i) instanceof BGFloatExpendView) {
                return (ViewGroup) decor.getChildAt(i);
            }
        }
        return null;
    }

    public static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; the event is recycled once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the ball and returns the menu's item names. */
    public static List<String> tapBall(Activity a) {
        View ball = ball(a);
        touch(ball, MotionEvent.ACTION_DOWN, 50, 50);
        touch(ball, MotionEvent.ACTION_UP, 50, 50);
        pass(20);
        List<String> names = new ArrayList<>();
        ViewGroup menu = menu(a);
        // A menu that is not shown yields an empty list rather than its old rows.
        for (int i = 0; menu.isShown() && i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(BGUIHelper.ID("bg_name"))).getText().toString());
        }
        return names;
    }

    @Test
    public void ballOpensMenuBySwitchesAndDragsOntoTheCloseTips() {
        // Coupon and share are switched off, which leaves the seven items asserted below.
        server.settings().getAsJsonObject("init").addProperty("is_coupon", 0);
        server.settings().getAsJsonObject("init").addProperty("is_share", 0);
        initSdk();
        loginNewAccount();
        BGSDK.showFloatWin();
        View ball = ball(activity);
        View decor = activity.getWindow().getDecorView();
        assertTrue(ball.isShown());
        assertEquals(Arrays.asList("账号", "客服", "礼包", "推荐", "消息", "官网", "VIP"), tapBall(activity));

        // The first item, 账号, opens a web page inside bg_naviView loaded with the init user_url.
        menu(activity).getChildAt(0).performClick();
        pass(20);
        ViewGroup pages = (ViewGroup) find("bg_naviView");
        WebView page = (WebView) pages.getChildAt(0);
        assertTrue(page.isShown());
        assertEquals(server.settings().getAsJsonObject("init").get("user_url").getAsString(),
                shadowOf(page).getLastLoadedUrl());
        click("bg_textview");

        // Centre of the decor view, where the drag ends on the close tips.
        float cx = decor.getWidth() / 2f, cy = decor.getHeight() / 2f;
        // A small move first shows the close tips, and only once they are laid out does the drag
        // to the centre land on them. Releasing there removes both the ball and the menu.
        touch(ball, MotionEvent.ACTION_DOWN, ball.getX() + 50, ball.getY() + 50);
        touch(ball, MotionEvent.ACTION_MOVE, ball.getX() + 60, ball.getY() + 60);
        pass(20); // lays out the close tips that the move showed
        touch(ball, MotionEvent.ACTION_MOVE, cx, cy);
        touch(ball, MotionEvent.ACTION_UP, cx, cy);
        assertNull(ball(activity));
        assertNull(menu(activity));

        BGSDK.showFloatWin();
        ball = ball(activity);
        pass(5400); // idle: hides half at the edge, a touch brings it back
        // After the idle wait the ball sits half past the left edge at x -50, within 1. A touch
        // down pulls it back to 0.
        assertEquals(-50f, ball.getX(), 1);
        touch(ball, MotionEvent.ACTION_DOWN, 1, 300);
        assertEquals(0f, ball.getX(), 1);
        BGSDK.hideFloatWin();
        assertNull(ball(activity));
    }

    @Test
    public void serverSwitchHidesTheBall() {
        // With is_float set to 0 by the server, showFloatWin shows no ball even after login.
        server.settings().getAsJsonObject("init").addProperty("is_float", 0);
        initSdk();
        loginNewAccount();
        BGSDK.showFloatWin();
        assertNull(ball(activity));
    }
}
