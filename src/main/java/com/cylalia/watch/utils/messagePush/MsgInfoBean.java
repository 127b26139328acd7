/*
 * Holds one notification to be pushed: its type code, title, content, source package name, whether
 * the content is shown, and a per-packet length. The package-name constructor derives the type
 * through MsgType.getMsgType, and the title/content constructors switch showDetail on, while the
 * type-only constructor leaves the choice to its caller.
 */
package com.cylalia.watch.utils.messagePush;

public class MsgInfoBean {

    private int msgType;//消息类型
    /**
     * Stays false unless set. The title/content constructors force it to true, and the
     * two-argument constructor takes it from the caller.
     */
    private boolean showDetail = false;//是否显示消息内容
    /**
     * Starts at 20 in every constructor. This class only stores and reports it.
     */
    private int singlePckLength = 20;
    private String msgTitle;//消息标题
    private String msgContent;//消息内容
    private String packName;//包名

    public MsgInfoBean(int msgType, String msgTitle, String msgContent) {
        this.msgType = msgType;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.showDetail = true;
    }

    public MsgInfoBean(int msgType, boolean showDetail) {
        this.msgType = msgType;
        this.showDetail = showDetail;
    }

    public MsgInfoBean(String packName, String msgTitle, String msgContent) {
        // A null packName throws NullPointerException here, because Java's switch on a String
        // dereferences it.
        this(MsgType.getMsgType(packName), msgTitle, msgContent);
        this.packName = packName;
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

    public String getPackName() {
        return packName;
    }

    @Override
    public String toString() {
        // Includes every field except packName.
        return "MsgInfoBean{" +
                "msgType=" + msgType +
                ", showDetail=" + showDetail +
                ", singlePckLength=" + singlePckLength +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }


}
