/*
 * Carries one notification to push: type code, title, content, package name, a detail flag and a
 * single-packet length. MessageBaleUtils.packMsg reads only the type, title and content. The
 * string-type constructor resolves the code through MsgType.getMsgType and then sets the same
 * fields as the int version.
 */
package com.sytenia.mactive.utils.messagePush;

import com.cylalia.watch.utils.messagePush.MsgType;

public class MsgInfoBean {
    private int msgType;//对应的消息类型
    private boolean showDetail = false;//是否展示详情
    private int singlePckLength = 20;//单包长度
    private String msgTitle;//消息标题
    private String msgContent;//消息详情
    private String packName;//包名

    public MsgInfoBean(String msgType,String msgTitle,String msgContent){
        this(MsgType.getMsgType(msgType),msgTitle,msgContent);
    }

    /**
     * Leaves title and content null, so packMsg returns null for a bean built only this way until
     * setMsgContent supplies text.
     */
    public MsgInfoBean(int msgType,boolean showDetail){
        this.msgType=msgType;
        this.showDetail=showDetail;
    }

    public MsgInfoBean(int msgType,String msgTitle,String msgContent){
        this.msgType=msgType;
        this.msgTitle=msgTitle;
        this.msgContent=msgContent;
        // Beans given a title and content always start with showDetail on.
        this.showDetail=true;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public int getSinglePckLength() {
        return singlePckLength;
    }

    public void setSinglePckLength(int singlePckLength) {
        this.singlePckLength = singlePckLength;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        return "MsgInfoBean{" +
                "msgType=" + msgType +
                ", showDetail=" + showDetail +
                ", singlePckLength=" + singlePckLength +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
