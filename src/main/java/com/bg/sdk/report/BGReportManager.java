/*
 * A lazily created singleton that routes report data entities to BGReportAction and runs two
 * background jobs. Behaviour entities, those with a type above 10, are queued until BGSession
 * reports that permissions are handled. A thread started in the constructor then sends that queue
 * once. Role entities are sent at once. reportOnlineSchedule starts a single timer that sends
 * online time every minute.
 */
package com.bg.sdk.report;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BGReportManager {

    private BGDataEntity mDataEntity;

    private static BGReportManager instance = null;

    private List<BGDataEntity> dataEntities = new LinkedList<>();

    private BGReportManager(){
        // thread is a field initializer, so it is already built when the constructor body starts
        // it.
        thread.start();
    }
    public static BGReportManager getInstance(){
        if(instance == null){
            instance = new BGReportManager();
        }
        return instance;
    }

    public void startGame(){
        BGReportAction.requestGameStart();
    }
    
    public void reportConfig(BGSDKListener listener){
        BGReportAction.reportConfig(listener);
    }

    public void reportData(BGDataEntity dataEntity){
        // Every entity, whether behaviour or role, becomes the value that getGameRoleInfo returns.
        this.mDataEntity = dataEntity;
        // Types above 10, for example 13, are behaviour logs. Types 10 and below, such as 1 to 3,
        // are role reports.
        if(dataEntity.getDataType() > 10){//行为日志
            synchronized (dataEntities) {
                if(!BGSession.isIsDealPermission()){
                    dataEntities.add(dataEntity);
                }else{
                    BGReportAction.reportActionLog(dataEntity);
                }
            }
        }else {
            BGReportAction.reportRoleInfo(dataEntity);
        }

    }

    public BGDataEntity getGameRoleInfo(){
        return mDataEntity;
    }

    Timer timer;

    public void reportOnlineSchedule(){
        // A non-null timer means the schedule is already running, so repeated calls never start a
        // second timer.
        if(timer!= null){
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With a first delay of 0, the first check runs at once. A ping is sent only while
                // the activity state is exactly 1.
                if(BGSession.getActivityState() == 1){
                    BGReportAction.reportOnline();
                }
            }
        },0,60*1000);//60秒上报一次
    }

    public void reportLog(String content ,String logType,BGSDKListener listener){

        BGReportAction.reportLog(content,logType,listener);
    }

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Spins until permissions are handled, then sends every queued entity once and exits.
            // After that, reportData sends new behaviour entities directly instead of queuing
            // them.
            while (true){
                if(BGSession.isIsDealPermission()){//处理了权限请求
                    synchronized (dataEntities) {
                        for (BGDataEntity dataEntity : dataEntities){
                            BGReportAction.reportActionLog(dataEntity);
                        }
                    }
                    break;
                }
            }
        }
    });

}
