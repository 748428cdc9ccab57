/*
 * Shows a user-center popup over an activity's decor view, with a list of menu entries and a
 * navigation view that shows one page per entry and loads that entry's URL. showUserCenter picks a
 * portrait or landscape layout and refills the shared datas list from BGSession's init model.
 * Account and customer entries are always added; the others are added only when their flag is 1.
 * It then tells the navigation view how many pages to create and selects the requested entry.
 * mPopWin also marks the popup as open: showUserCenter returns early while it is set, and
 * hideUserCenter or the close view clear it.
 */
package com.bg.sdk.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.ui.BGRedToggleButton;
import com.bg.sdk.usercenter.ui.BGUserCenterNavigationView;

import java.util.ArrayList;
import java.util.List;

public class BGUserCenterManager {

    private  static BGUserCenterManager instance;

    /**
     * Menu entries for the popup now open. The adapter and the item click listener hold this same
     * list, so list index, adapter position and navigation page index always line up.
     */
    private List<UCItem> datas = new ArrayList<>();

    private BGUserCenterManager(){

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so datas,
     * mPopWin and mNavigationView are shared by every caller.
     */
    public static BGUserCenterManager getInstance(){
        if(instance==null){
            instance = new BGUserCenterManager();
        }
        return  instance;
    }

    /**
     * Non-null exactly while a popup opened here is showing; showUserCenter uses it to refuse a
     * second open.
     */
    private  BGPopWindow mPopWin;
    private BGUserCenterNavigationView mNavigationView;

    /**
     * Lets a caller choose which entry is selected on open. showUserCenter never adds a WHAT
     * entry, so passing WHAT matches no row.
     */
    public  enum  UCType{
        ACCOUNT,//账户
        CUSTOMER,//客服
        RECOMMEND,//推荐
        FOUND,//发现
        GIFT,//礼包
        MESSAGE,//消息
        CARD,//卡卷
        WHAT,//什么
        VIP,//vip功能
    }

    /**
     * One menu row: the label shown in the list, a drawable resource name resolved through
     * BGUIHelper.drawableID, the URL handed to the navigation view, and the type matched when
     * choosing the initial selection.
     */
    private class UCItem{
        public String name;//名字
        public String drawableName;//icond的资源名字
        public String url;//资源的地址
        public UCType ucType;


        public UCItem(String name, String drawableName,UCType ucType,String url) {
            this.name = name;
            this.drawableName = drawableName;
            this.url = url;
            this.ucType = ucType;
        }
    }

    /**
     * Renders datas as rows. The row at selectedPosition (0 until set) gets a checked toggle and
     * the highlight colour; every other row is unchecked and gray.
     */
    private class UCAdapter extends BaseAdapter{

        List<UCItem> datas;
        Activity activity;

        private int selectedPosition;



        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public UCAdapter(Activity activity, List<UCItem> datas ){
            this.datas= datas;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {



            // A new row is inflated on every call and the passed-in view is not used, so each row
            // reflects the current selectedPosition after notifyDataSetChanged.
            View itemView = LayoutInflater.from(activity).
                    inflate(BGUIHelper.layoutID("biguo_usercenter_item"),null);

            TextView mTextView = itemView.findViewById(BGUIHelper.ID("bg_tv_name"));

            BGRedToggleButton mBtn = itemView.findViewById(BGUIHelper.ID("bg_btn"));

            mBtn.setChecked(selectedPosition==i);

            mTextView.setTextColor(selectedPosition==i?Color.parseColor("#38bbed"):Color.GRAY);


            mTextView.setText(datas.get(i).name);

            //加载图片背景
            mBtn.setBackgroundResource(BGUIHelper.drawableID(datas.get(i).drawableName));


            return itemView;
        }



    }


    public  void hideUserCenter(){
        if(mPopWin!=null){
            mPopWin.closePopWin();
            mPopWin=null;
        }
    }

    /**
     * Releases the pages of the navigation view from the latest showUserCenter call; does nothing
     * if the popup was never shown.
     */
    public void onDestory(){
        if(mNavigationView!=null)
        mNavigationView.onDestroy();
    }

    public void showUserCenter(final Activity activity){
         showUserCenter(activity,null);
    }

    /**
     * ucType chooses the entry selected when the popup opens; null falls back to ACCOUNT further
     * down.
     */
    public void showUserCenter(final Activity activity, UCType ucType){

        if(mPopWin!=null){

            BGLog.d("存在的");

            return;
        }//避免多开

        // The layout is chosen by the orientation at open time. Both variants must contain
        // bg_naviView, bg_listview and bg_textview, or the casts and calls below fail.
        View  contentView = LayoutInflater.from(activity).
                inflate(BGUIHelper.layoutID(
                        BGDeviceHelper.isPortrait(activity)?"biguo_usercenter_view_p"
                                :"biguo_usercenter_view_l"),
                        null);
        View rootView = activity.getWindow().getDecorView();



        mPopWin = new BGPopWindow(activity,contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopWin.showAtLocation(rootView, Gravity.START,0,0);


           mNavigationView = contentView.findViewById(BGUIHelper.ID("bg_naviView"));

          ListView mListView = contentView.findViewById(BGUIHelper.ID("bg_listview"));

          View mTextView =  contentView.findViewById(BGUIHelper.ID("bg_textview"));

          // Closes the popup and clears mPopWin so that a later showUserCenter call can open it
          // again.
          mTextView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  mPopWin.closePopWin();//关闭
                  mPopWin = null;
              }
          });



        // The singleton keeps datas between opens, so without this clear the previous open's
        // entries would be added a second time.
        datas.clear();//每次打开的时候清理都要清理一个list集合

        datas.add(new UCItem("账户","ibiguo_usercenter_item_user_toggle",
                UCType.ACCOUNT, BGSession.getInitModel().getUser_url()));
        datas.add(new UCItem("客服","ibiguo_usercenter_item_customer_toggle",
                UCType.CUSTOMER, BGSession.getInitModel().getCustomer_url()));


        // Optional entries appear only when their flag equals exactly 1, and the order of these
        // blocks fixes each entry's position. For example, with only recommend and VIP enabled,
        // the list is account, customer, recommend, VIP at positions 0 to 3.
        if(BGSession.getInitModel().getIs_recommend()==1){
            datas.add(new UCItem("推荐","ibiguo_usercenter_item_recomand_toggle",
                    UCType.RECOMMEND, BGSession.getInitModel().getRecommend_url()));
        }


        if(BGSession.getInitModel().getIs_find()==1){
            datas.add(new UCItem("发现","ibiguo_usercenter_item_find_toggle",
                    UCType.FOUND, BGSession.getInitModel().getFind_url()));
        }


        if(BGSession.getInitModel().getIs_gift_package()==1){
            datas.add(new UCItem("礼包","ibiguo_usercenter_item_gift_toggle",
                    UCType.GIFT, BGSession.getInitModel().getGift_package_url()));
        }


        if(BGSession.getInitModel().getIs_news()==1){
            datas.add(new UCItem("消息","ibiguo_usercenter_item_message_toggle",
                    UCType.MESSAGE, BGSession.getInitModel().getNews_url()));
        }

        if(BGSession.getInitModel().getIs_coupon()==1){
            datas.add(new UCItem("卡卷","ibiguo_usercenter_item_card_toggle",
                    UCType.CARD, BGSession.getInitModel().getCoupon_url()));
        }


        if(BGSession.getInitModel().getIs_vip()==1){
            datas.add(new UCItem("VIP","ibiguo_usercenter_item_vip_toggle",
                    UCType.VIP, BGSession.getInitModel().getVip_url()));
        }





        // Creates one page per entry, so that page i corresponds to datas index i.
        mNavigationView.setDataCount(datas.size());////根据数据个数来定

        final   UCAdapter adapter = new UCAdapter(activity,datas);
        mListView.setAdapter(adapter);

        // A click moves the highlight to the tapped row and makes the matching page visible,
        // loading its URL again on every click.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                //让navigationView 显示当前选中的view的内容
                  mNavigationView.showView(position,datas.get(position).url);

            }
        });



        // Selects the entry of the requested type. For example, CUSTOMER always sits at index 1,
        // so page 1 is shown with the customer URL. If the type's flag was off, nothing matches
        // and showView is not called.
        if(ucType ==null ) ucType = UCType.ACCOUNT;//默认值
        for(int i=0;i<datas.size();i++){
            if(ucType == datas.get(i).ucType){
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetChanged();

                //让navigationView 显示当前选中的view的内容
                mNavigationView.showView(i,datas.get(i).url);
            }
        }

    }
}
