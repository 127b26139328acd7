// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): one phone notification as the SDK keeps it
// (id, source package, tag, and the texts sent to a watch).
package com.mediatek.ctrl.notification;

public class NotificationData {
    private int mMsgId;
    private String mPackageName;
    private String mTag;
    private String mTitle;
    private String mContent;
    private long mWhen;

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int msgId) {
        mMsgId = msgId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getWhen() {
        return mWhen;
    }

    public void setWhen(long when) {
        mWhen = when;
    }

    @Override
    public String toString() {
        return "NotificationData{id=" + mMsgId + ", pkg=" + mPackageName + ", tag=" + mTag + ", title=" + mTitle + "}";
    }
}
