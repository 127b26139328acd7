/*
 * Turns a MsgInfoBean into the ordered hex-string packets for one notification push. The type code
 * becomes an eight-element 0/1 array that feeds both a header packet built by BtPP_CH.O_PP_Brlt
 * and the content frames built by BtPP_CH.Build_BrltFrameDivPkg from the text "title:body" encoded
 * as UTF-8 hex. A null result means there is nothing to send.
 */
package com.sytenia.mactive.utils.messagePush;

import android.text.TextUtils;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.cylalia.watch.utils.ByteUtil;

import libs.tjd_module_base.log.core.TJDLog;

public class MessageBaleUtils {

    public static String[] packMsg(MsgInfoBean msgInfoBean){
        if(msgInfoBean==null)
            return null;
        //消息类型
        int msgType = msgInfoBean.getMsgType();
        //获取8位二进制数组
        byte[] bytes = getMsgType(msgType);
        //标题
        String title = "01";
        //消息头包
        String[] strs = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(bytes))+title);
        //标题+内容
        String emojiStr = msgInfoBean.getMsgContent();
        // Empty content or the literal text "null" in any case yields null, which MsgPushHelper
        // skips before polling the next bean.
        if(!TextUtils.isEmpty(emojiStr) && !"null".equalsIgnoreCase(emojiStr)) {
            String msgTitle = msgInfoBean.getMsgTitle();
            if(TextUtils.isEmpty(msgTitle) || "null".equalsIgnoreCase(msgTitle)){
                msgTitle = "";//未传入的时候，默认不展示标题
            }
            String content = "";
            //过滤消息内容：如果消息内容开头包含标题，则需要剔除
            int titleIndex = -1;
            // Example: title "Bob" and content "Bob: hi" give length 3 + 2 = 5, leaving "hi";
            // content no longer than that keeps its full text.
            if(!msgTitle.isEmpty() && emojiStr.startsWith(msgTitle)){
                titleIndex = emojiStr.indexOf(msgTitle);
                if(titleIndex!=-1){
                    int length = titleIndex + msgTitle.length();
                    //剔除标题后的两个字符
                    length+=2;
                    if(length<emojiStr.length()){
                        emojiStr = emojiStr.substring(length);
                    }
                }
            }
            //内容按utf-8格式转换
            content = msgTitle + ":"+emojiStr;
            TJDLog.log("推送的内容:"+content);
            String text = Hex.SUcs2toHexStrUTF8(content);
            String type = ByteUtil.decode("BC");
            String[] contents = BtPP_CH.CMD_Brlt_PushContent.split("@");
            String[] bytes2 = BtPP_CH.Build_BrltFrameDivPkg(type, contents[0], Hex.GetOneValueHexStr(Hex.SetByte8G(bytes)), text);
            // Only the first header string is kept, followed by every content frame in order.
            String[] msgs = new String[1+bytes2.length];
            msgs[0] = strs[0];
            for(int i = 0 ;i < bytes2.length;i++){
                msgs[i+1] = bytes2[i];
            }
            return msgs;
        }else{
            return null;
        }
    }

    /**
     * 获取二进制数值
     */
    public static byte[] getMsgType(int msgType) {
        //按消息类型转换成8位二进制数组
        byte[] bytes = null;
        // Each known code sets one position (1 to index 0, 2 to 1, 4 to 2, 8 to 3); any other code
        // sets index 4.
        switch (msgType){
            case 2:
                bytes = new byte[]{0,1,0,0,0,0,0,0};
                break;
            case 4:
                bytes = new byte[]{0,0,1,0,0,0,0,0};
                break;
            case 8:
                bytes = new byte[]{0,0,0,1,0,0,0,0};
                break;
            case 1:
                bytes = new byte[]{1,0,0,0,0,0,0,0};
                break;
            default:
                bytes = new byte[]{0,0,0,0,1,0,0,0};
                break;
        }
        return bytes;
    }

}
