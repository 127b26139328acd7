package com.cylalia.watch.utils.messagePush;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The notification type a pushed message carries to the watch follows its app's package. */
public class MsgTypeTest {

    @Test
    public void packageGivesTheWatchsMessageType() {
        assertEquals(MsgType.MSG_WeChat, new MsgInfoBean(MsgType.pckg_wechat, "t", "c").getMsgType());
        assertEquals(MsgType.MSG_QQ, new MsgInfoBean(MsgType.pckg_mobildqq, "t", "c").getMsgType());
        assertEquals(MsgType.MSG_Other, new MsgInfoBean(MsgType.pckg_whatsapp, "t", "c").getMsgType());
    }
}
