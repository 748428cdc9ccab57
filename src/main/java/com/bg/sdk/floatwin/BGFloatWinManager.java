/*
 * Owns the single floating button and its pop-out menu, both added to an activity's decor view.
 * Server flags read through BGSession.getInitModel() decide whether the button appears and which
 * menu entries exist. A click on the button places the menu beside it and toggles it, and a menu
 * pick opens a user-center page, a share chooser or the website. A java.util.Timer task every 20
 * ms posts to the UI thread to keep the button on top and the open menu next to it, and
 * hideFloatWin detaches both views and clears the fields so the next createFloatWin builds them
 * again.
 */
package com.bg.sdk.floatwin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.usercenter.BGUserCenterManager;
import com.bg.sdk.usercenter.BGUserCenterManager.UCType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BGFloatWinManager {
    /**
     * Created lazily on the first getInstance call; the constructor starts the repeating timer,
     * which keeps running after hideFloatWin and then finds nothing to update.
     */
    private static BGFloatWinManager instance = null;
    private BGFloatWinManager(){
        timerTask();
    }
    public static BGFloatWinManager getInstance(){
        if(instance == null){
            instance = new BGFloatWinManager();
        }
        return instance;
    }
    private BGFloatView mFloatWin;
    private View mExpendView;
    private int mScreenWidth;

    public void createFloatWin(Activity activity){

        // A flag of 0 disables the button; any other value lets it be shown.
        if (BGSession.getInitModel().getIs_float()==0) {
            BGLog.d("悬浮窗--------服务端控制隐藏");
            return;
        }

        // An existing button is only made visible again, staying on the activity it was first
        // added to.
        if(mFloatWin != null){
            mFloatWin.setVisibility(View.VISIBLE);

            return;
        }
        mFloatWin = new BGFloatView(activity);
        mFloatWin.setTag("bg_floatwin");
        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();
        rootView.addView(mFloatWin);
        // Stored for the side and bounds checks in updateExpendView.
        mScreenWidth = rootView.getWidth();
        mFloatWin.setFloatClickListener(new BGFloatView.FloatClickListener() {
            @Override
            public void click() {
                // Positions first, then toggles: a shown menu is hidden, and a hidden one is shown
                // beside the button.
                updateExpendView();
                mExpendView.setVisibility( mExpendView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        // Added after the button, so it starts above it in drawing order, and stays hidden until
        // the first click.
        mExpendView = initExpendView();
        rootView.addView(mExpendView);
        mExpendView.setVisibility(View.GONE);
    }

    public void hideFloatWin(){
        if (mExpendView != null) {
            // Both views must still be attached, since the parent is used without a null check.
            ViewGroup parent = (ViewGroup) mExpendView.getParent();
            parent.removeView(mExpendView);
            mExpendView = null;
        }
        if (mFloatWin != null) {
            ViewGroup parent = (ViewGroup) mFloatWin.getParent();
            parent.removeView(mFloatWin);
            mFloatWin = null;
        }
    }

    private View initExpendView(){
        // Account and customer service are always listed; each other entry appears only when its
        // flag is exactly 1, in this fixed order.
        final List<FloatItem> itemList = new ArrayList<>();
        FloatItem itemAccount = new FloatItem("账号","ibiguo_float_account",ItemType.ACCOUNT);
        itemList.add(itemAccount);
        FloatItem itemCustomer = new FloatItem("客服","ibiguo_float_customer",ItemType.CUSTOMER);
        itemList.add(itemCustomer);
        if (BGSession.getInitModel().getIs_coupon() == 1)
        {
        FloatItem itemSale = new FloatItem("优惠","ibiguo_float_sale",ItemType.YOU_HUI);
        itemList.add(itemSale);
        }
        if (BGSession.getInitModel().getIs_gift_package() == 1)
        {
        FloatItem itemGift = new FloatItem("礼包","ibiguo_float_gift",ItemType.GIFT_BAG);
        itemList.add(itemGift);
        }
        if (BGSession.getInitModel().getIs_recommend() == 1)
        {
        FloatItem itemRecomand = new FloatItem("推荐","ibiguo_float_recomand",ItemType.RECOMAND);
        itemList.add(itemRecomand);
        }
        if (BGSession.getInitModel().getIs_news() == 1)
        {
        FloatItem itemMessage = new FloatItem("消息","ibiguo_float_message",ItemType.MESSAGE);
        itemList.add(itemMessage);
        }
        if (BGSession.getInitModel().getIs_website() == 1)
        {
        FloatItem itemGuanwang = new FloatItem("官网","ibiguo_float_gw",ItemType.GUAN_WANG);
        itemList.add(itemGuanwang);
        }
        if (BGSession.getInitModel().getIs_share() == 1)
        {
        FloatItem itemShare = new FloatItem("分享","ibiguo_float_share",ItemType.SHARE);
        itemList.add(itemShare);
        }
        if (BGSession.getInitModel().getIs_vip() == 1)
        {
        FloatItem itemVIP = new FloatItem("VIP","ibiguo_float_vip",ItemType.VIP);
        itemList.add(itemVIP);
        }

        // views is built in itemList order, and the click handler maps a position back through
        // itemList, so both lists must keep the same order; e.g. with only the gift flag set,
        // position 2 is the gift entry.
        List<View> views = new ArrayList<>();
        for (FloatItem item : itemList){
            // Inflated with no parent, so the item layout's root layout params are not applied
            // here.
            View view = LayoutInflater.from(BGSession.getMainActivity()).inflate(BGUIHelper.layoutID("biguo_float_item"),null);
            ImageView iv =  view.findViewById(BGUIHelper.ID("bg_imageview"));
            TextView tv =   view.findViewById(BGUIHelper.ID("bg_name"));
            iv.setImageResource(item.drawaleId);
            tv.setText(item.name);
            views.add(view);
        }
        BGFloatExpendView expendView = new BGFloatExpendView(BGSession.getMainActivity(),views);
        expendView.setItemClickListener(new BGFloatExpendView.onItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                FloatItem item = itemList.get(position);
                BGLog.d("哈哈："+position);
                switch (item.type){
                    case ACCOUNT:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.ACCOUNT);
                        break;
                    case CUSTOMER:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.CUSTOMER);
                        break;
                    case YOU_HUI:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.CARD);
                        break;
                    case MESSAGE:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.MESSAGE);
                        break;
                    case GIFT_BAG:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.GIFT);
                        break;
                    case RECOMAND:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.RECOMMEND);
                        break;
                    case VIP:
                        BGUserCenterManager.getInstance().showUserCenter(BGSession.getMainActivity(), UCType.VIP);
                        break;
                    case SHARE:
                        // Sends the configured share URL as plain text, with a fixed subject,
                        // through the system chooser.
                        String text = BGSession.getInitModel().getShare_url();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "星河乐园");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        BGSession.getMainActivity().startActivity(Intent.createChooser(shareIntent, "请选择要分享的应用"));
                        break;
                    case GUAN_WANG:
                        // Opens the configured website URL with whichever app handles the VIEW
                        // intent.
                        String website = BGSession.getInitModel().getWebsite_url();
                        Uri uri = Uri.parse(website);
                        Intent websiteIntent = new Intent(Intent.ACTION_VIEW,uri);
                        BGSession.getMainActivity().startActivity(websiteIntent);
                        break;
                }
            }
        });
        return expendView;
    }

    private void updateExpendView(){
        float expend_x;
        float expend_y;

        // A button partly off screen, such as one tucked to X -50, closes the menu instead of
        // placing it.
        if (mFloatWin.getX() < 0 || mFloatWin.getX()+mFloatWin.getWidth() >mScreenWidth){
            mExpendView.setVisibility(View.GONE);
            return;
        }

        mExpendView.bringToFront();
        // Uses the same center rule as the button's own snap; mScreenWidth/2 is integer division.
        boolean isLeft = mFloatWin.getX()+ mFloatWin.getWidth() *0.5f < mScreenWidth/2;

        // On the left the menu starts at the button's right edge; on the right it ends at the
        // button's left edge.
        if (isLeft){
            expend_x = mFloatWin.getX()+mFloatWin.getWidth();
        }else{
            expend_x = mFloatWin.getX()-mExpendView.getWidth();
        }
        float centerY = mFloatWin.getY()+ mFloatWin.getHeight() *0.5f;
        // Centers the menu vertically on the button: Y 1248 and height 100 give center 1298, so a
        // menu 400 tall gets Y 1098.
        expend_y = centerY - mExpendView.getHeight() *0.5f;
        mExpendView.setX(expend_x);
        mExpendView.setY(expend_y);
    }

    /**
     * Runs its task on a background thread, so view changes are posted to the UI thread.
     */
    Timer timer = new Timer();
    private void timerTask(){
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the field once, so the null check and the isShown call see the same
                // object.
                BGFloatView floatWin = mFloatWin;
                if (floatWin != null && floatWin.isShown()) {
                    BGSession.getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because hideFloatWin may have cleared
                            // the field after the post.
                            if (mFloatWin != null) {
                                mFloatWin.bringToFront();
                            }
                            if (mExpendView != null && mExpendView.isShown()) {
                                updateExpendView();
                            }
                        }
                    });
                }
            }
        };
        // No initial delay, repeating every 20 ms.
        timer.schedule(timerTask,0,20);
    }

    /**
     * drawaleId holds the drawable resource id resolved from the name passed to the constructor.
     */
    public class FloatItem{
        public int drawaleId;
        public String name;
        public ItemType type;

        public FloatItem(String name,String drawaleId,ItemType type){
            this.drawaleId = BGUIHelper.drawableID(drawaleId);
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Each value has a case in the menu click switch.
     */
    public enum ItemType{
        ACCOUNT,//账户
        YOU_HUI,//优惠
        GIFT_BAG,//礼包
        CUSTOMER,//客服
        RECOMAND,//推荐
        MESSAGE, //信息
        SHARE, //分享
        VIP, //VIP
        GUAN_WANG, //官网
    }
}
