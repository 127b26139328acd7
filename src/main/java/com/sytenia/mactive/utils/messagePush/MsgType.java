/*
 * Holds numeric channel codes for incoming messages and the package names of messaging apps, and
 * getMsgType turns a notifying app's package name into one of those codes.
 */
package com.sytenia.mactive.utils.messagePush;

/*消息渠道 */
public class MsgType {
    /**
     * getMsgType never returns MSG_Call or MSG_Message; only the QQ and WeChat cases produce a
     * specific code.
     */
    public static final int MSG_Call = 0x01;
    public static final int MSG_Message = 0x02;
    public static final int MSG_QQ = 0x03;
    public static final int MSG_WeChat = 0x04;
    public static final int MSG_Other = 0x00;
    public static final String pckg_mobildqq = "com.tencent.mobileqq";
    public static final String pckg_tim = "com.tencent.timTIM";
    public static final String pckg_wechat = "com.tencent.mm";
    public static final String pckg_whatsapp = "com.whatsapp";
    public static final String pckg_line = "jp.naver.line.android";
    public static final String pckg_facebook = "com.facebook.katana";
    public static final String pckg_messenger = "com.facebook.orca";
    public static final String pckg_vk = "com.vkontakte.android";
    public static final String pckg_skype_rover = "com.skype.rover";
    public static final String pckg_skype_raider = "com.skype.raider";
    public static final String pckg_twitter = "com.twitter.android";
    public static final String pckg_kakaotalk = "com.kakao.talk";
    public static final String pckg_viber = "com.viber.voip";
    public static final String pckg_linkedin = "com.linkedin.android";
    public static final String pckg_sinaweibo = "com.sina.weibo";
    public static final String pckg_instagram = "com.instagram.android";
    public static final String pckg_dingding = "com.alibaba.android.rimet";

    /**
     * Matching is exact and case-sensitive, so "com.tencent.mm" gives 0x04, while any other listed
     * package such as "com.whatsapp" falls to MSG_Other (0x00); a null packageName throws
     * NullPointerException, because a String switch calls hashCode on it.
     */
    public static int getMsgType(String packageName) {
        switch (packageName) {
            case pckg_mobildqq:
                return MSG_QQ;
            case pckg_wechat:
                return MSG_WeChat;
            default:
                return MSG_Other;
        }
    }

}
