/*
 * A frame layout that stacks one BGItemUI page per menu entry and shows one at a time, switching
 * by position much like a pager. setDataCount must run before showView, because showView only
 * walks the pages already created. onDestroy hands the release to each page.
 */
package com.bg.sdk.usercenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心目的是 显示导航条中的视图  并且注销i资源
 *
 * 怎么设置视图的数据，根据这个数据创建要显示的界面    相当于adapter
 * 根据某个位置显示某一个界面    相当于 vp
 *
 * 管理所有的界面
 */
public class BGUserCenterNavigationView  extends FrameLayout{


    //所有的界面
    private List<BGItemUI> uis = new ArrayList<>();


    public BGUserCenterNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Appends count pages and keeps any pages from earlier calls, so calling it twice on the same
     * view leaves more pages than entries.
     */
    public  void setDataCount(int count){

        for(int i =0;i<count;i++){
            BGItemUI  ui = new BGItemUI(BGSession.getMainActivity());
            uis.add(ui);

             this.addView(ui.createUI());
        }



    }


    /**
     * positon 显示的位置
     * url 在这个位置要显示的网址

     */
    public  void showView(int positon,String url){

        BGLog.e("showView："+positon+"  url:"+url);
        // The page at positon becomes visible and all others are set to GONE. A position outside 0
        // to size minus one hides every page.
        for(int i=0;i<uis.size();i++){
            if(i == positon){
                //可见的
                uis.get(i).getView().setVisibility(VISIBLE);

                //加载url
                if(url!=null)
                   uis.get(i).loadUrl(url);
            }else{
                uis.get(i).getView().setVisibility(GONE);
            }
        }

    }

    /**
     * 只切换显示的界面，不加载url
     */
    public  void showView(int positon){
         // Passing null only switches visibility, so the page keeps whatever it loaded before.
         showView(positon,null);
    }


    /**
     * 释放资源
     */
    public void onDestroy(){
        for(BGItemUI ui: uis){
            ui.onDestroy();
        }
    }
}
