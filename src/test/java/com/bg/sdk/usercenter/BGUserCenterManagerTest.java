/*
 * Opens the user center from the float ball's menu with the find and coupon switches off, then
 * checks its six pages and its list. The visible page and its loaded URL follow the checked row,
 * and tapping a row switches both. Closing the center removes the list, and onDestory empties the
 * pages and removes the ball.
 */
package com.bg.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.floatwin.BGFloatWinManagerTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class BGUserCenterManagerTest extends SdkTestCase {

    /** Which page shows, what it loaded, and the rows' names with the checked one marked "*". */
    private static String state(ListView list, ViewGroup pages) {
        // Builds, for example, "4 <news_url> 账户 客服 推荐 礼包 *消息 VIP": the index of the visible page
        // and its last URL, then each row name, with "*" before the checked one.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(i).append(' ').append(shadowOf((WebView) pages.getChildAt(i)).getLastLoadedUrl());
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convert view makes the adapter build a fresh row, so the checked
            // state read below comes from the adapter's current data.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((Checkable) row.findViewById(BGUIHelper.ID("bg_btn"))).isChecked() ? " *" : " ")
                    .append(((TextView) row.findViewById(BGUIHelper.ID("bg_tv_name"))).getText());
        }
        return sb.toString();
    }

    @Test
    public void entriesFollowTheSwitchesAndEachShowsItsPage() {
        JsonObject init = server.settings().getAsJsonObject("init");
        // With is_find and is_coupon at 0, the center shows exactly the six entries asserted
        // below.
        init.addProperty("is_find", 0);
        init.addProperty("is_coupon", 0);
        initSdk();
        loginNewAccount();
        BGSDK.showFloatWin();
        // The fifth menu item, 消息, opens the center on page 4 with that row checked.
        assertEquals("消息", BGFloatWinManagerTest.tapBall(activity).get(4));
        BGFloatWinManagerTest.menu(activity).getChildAt(4).performClick();
        pass(20);

        ListView list = (ListView) find("bg_listview");
        ViewGroup pages = (ViewGroup) find("bg_naviView");
        assertEquals(6, pages.getChildCount());
        assertEquals("4 " + init.get("news_url").getAsString() + " 账户 客服 推荐 礼包 *消息 VIP", state(list, pages));
        // Position 2 is 推荐; its page, index 2, becomes visible with recommend_url loaded.
        list.performItemClick(null, 2, 2);
        pass(20);
        assertEquals("2 " + init.get("recommend_url").getAsString() + " 账户 客服 *推荐 礼包 消息 VIP", state(list, pages));

        click("bg_textview");
        assertNull(find("bg_listview"));
        // The pages container and the ball are held from before, so these asserts check that
        // destroy cleared them.
        BGSDK.onDestory();
        assertEquals(0, pages.getChildCount());
        assertNull(BGFloatWinManagerTest.ball(activity));
    }
}
