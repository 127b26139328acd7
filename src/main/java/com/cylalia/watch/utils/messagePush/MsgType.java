/*
 * Defines the numeric message type codes and the known messaging-app package names. It also maps a
 * package name to a type code. Each type code is a distinct power of two, from 1 up to 16.
 */
package com.cylalia.watch.utils.messagePush;

/**
 * 消息类型
 */
public class MsgType {

    public static final int MSG_Call = 1;
    public static final int MSG_Message = 2;//信息
    public static final int MSG_QQ = 4;
    public static final int MSG_WeChat = 8;//微信
    public static final int MSG_Other = 16;//其它

    public static final String pckg_facebook = "com.facebook.katana";
    public static final String pckg_messenger = "com.facebook.orca";
    public static final String pckg_line = "jp.naver.line.android";
    public static final String pckg_kakaotalk = "com.kakao.talk";
    public static final String pckg_telegram = "org.telegram.messenger";
    public static final String pckg_viber = "com.viber.voip";
    public static final String pckg_whatsapp = "com.whatsapp";
    public static final String pckg_whatsapp_business = "com.whatsapp.w4d";
    public static final String pckg_instagram = "com.instagram.android";
    public static final String pckg_skype_rover = "com.skype.rover";
    public static final String pckg_skype_raider = "com.skype.raider";
    public static final String pckg_linkedin = "com.linkedin.android";
    public static final String pckg_outlook = "com.microsoft.office.outlook";
    public static final String pckg_twitter = "com.twitter.android";
    public static final String pckg_vk = "com.vkontakte.android";
    public static final String pckg_snapchat = "com.snapchat.android";
    public static final String pckg_sinaweibo = "com.sina.weibo";
    public static final String pckg_tim = "com.tencent.timTIM";
    public static final String pckg_dingding = "com.alibaba.android.rimet";
    public static final String pckg_zalo = "com.zing.zalo";

    public static final String pckg_mobildqq = "com.tencent.mobileqq";
    public static final String pckg_wechat = "com.tencent.mm";


    /**
     * Only the WeChat and mobile QQ package names get their own codes. For example,
     * "com.tencent.mm" returns 8 and "com.whatsapp" falls through to 16. No package name here ever
     * yields MSG_Call or MSG_Message. A null argument throws NullPointerException from the String
     * switch.
     */
    public static int getMsgType(String packName) {
        switch (packName) {
            case pckg_wechat:
                return MSG_WeChat;
            case pckg_mobildqq:
                return MSG_QQ;
        }
        return MSG_Other;
    }


}
