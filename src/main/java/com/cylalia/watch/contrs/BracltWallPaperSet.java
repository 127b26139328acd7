package com.cylalia.watch.contrs;

/**
 * Plain holder of wallpaper settings. Every field is public and starts at the default shown.
 */
public class BracltWallPaperSet {

    public static class WallPaperSetData {
        public int timePosition = 0;       //0表示12点钟方向
        public int timeTop = 1;
        public int timeBottom = 3;
        public int ContentColor = 0;      //排除时间位置后的颜色 ，内容颜色
        public int DialSelect = 0;         //手表表盘 0 或 1  12号信号表盘  或 带圈表盘
        public int DefaultBg = 0;          //为1:使用背景图片
    }
}
