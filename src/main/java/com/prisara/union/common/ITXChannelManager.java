/*
 * Picks the channel implementation once through reflection and caches it. Channel() returns the
 * same object every time after the first call. getInstance and Channel are both synchronized, so
 * concurrent first calls still create only one manager and one channel.
 */
package com.prisara.union.common;

/**
 * 渠道管理：包里有 com.prisara.union.channel.ITX3rdChannel 时用它，否则用 ITXDefaultChannel。
 * 渠道对象只创建一次，之后一直返回同一个。
 */
public class ITXChannelManager {

    private static final String CHANNEL_CLASS = "com.prisara.union.channel.ITX3rdChannel";

    private static ITXChannelManager instance;
    private ITXDefaultChannel channel;

    private ITXChannelManager() {
    }

    public static synchronized ITXChannelManager getInstance() {
        if (instance == null) {
            instance = new ITXChannelManager();
        }
        return instance;
    }

    public synchronized ITXDefaultChannel Channel() {
        if (channel == null) {
            try {
                Class<?> cls = Class.forName(CHANNEL_CLASS);
                // The loaded class must extend ITXDefaultChannel and have an accessible
                // no-argument constructor. Otherwise the cast throws, or one of the catches below
                // falls back to the default channel.
                channel = (ITXDefaultChannel) cls.newInstance();
                // channelInfo is read right after construction, so it appears here only if the
                // subclass sets it in its constructor or field initializer. If it is not set,
                // "null" is logged.
                ITXLog.d("使用渠道：" + CHANNEL_CLASS + " (" + channel.channelInfo + ")");
            } catch (ClassNotFoundException e) {
                channel = new ITXDefaultChannel();
                ITXLog.d("未找到渠道类，使用默认渠道：" + ITXDefaultChannel.class.getName());
            } catch (InstantiationException e) {
                channel = new ITXDefaultChannel();
                ITXLog.e("渠道类创建失败，使用默认渠道：" + e);
            } catch (IllegalAccessException e) {
                channel = new ITXDefaultChannel();
                ITXLog.e("渠道类创建失败，使用默认渠道：" + e);
            }
        }
        return channel;
    }
}
