/*
 * Builds styled text in segments: each setText or setImg appends content and records its start and
 * end, and the style calls that follow attach spans to the most recent segment. Spans are only
 * collected in each segment's list until build, which applies them all and returns the builder. At
 * least one segment must exist before any style or click call.
 */
package com.sytenia.mactive.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SpannableStringUtil {
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Holds one StringInfo per appended segment, in order; the last entry is the one that style
     * calls modify.
     */
    private List infoList = new ArrayList<>();

    public static SpannableStringUtil create() {
        return new SpannableStringUtil();
    }

    /**
     * 设置文本
     */
    public SpannableStringUtil setText(String str) {
        builder.append(str);
        infoList.add(new StringInfo());
        StringInfo stringInfo = getLastInfo();
        // The segment bounds come from the builder length after the append; for example, after
        // setText("ab") then setText("cde") the builder holds "abcde" and the second segment spans
        // 2 to 5.
        stringInfo.startIndex = builder.length() - str.length();
        stringInfo.endIndex = builder.length();
        return this;
    }

    public SpannableStringUtil setTextColor(int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Applies only to the latest segment; calling it before any setText or setImg makes
        // getLastInfo throw, because the list is empty.
        getLastInfo().styleList.add(colorSpan);
        return this;
    }

    public SpannableStringUtil setTextColor(Context context, int colorId) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, colorId));
        getLastInfo().styleList.add(colorSpan);
        return this;
    }

    public SpannableStringUtil setBgColor(int color) {
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
        getLastInfo().styleList.add(colorSpan);
        return this;
    }

    public SpannableStringUtil setBgColor(Context context, int colorId) {
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(
                ContextCompat.getColor(context, colorId));
        getLastInfo().styleList.add(colorSpan);
        return this;
    }

    /**
     * @param proportion 相对原字体大小的比例，大于1.0f放大，小于1.0f缩小
     */
    public SpannableStringUtil setRelativeSize(float proportion) {
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        getLastInfo().styleList.add(sizeSpan);
        return this;
    }

    public SpannableStringUtil setImg(Drawable drawable) {
        ImageSpan span = new ImageSpan(drawable);
        // A single placeholder character is appended so the ImageSpan has one character to cover;
        // the image is drawn in its place.
        builder.append("0");
        infoList.add(new StringInfo());

        StringInfo stringInfo = getLastInfo();
        // The image segment covers exactly that one placeholder character.
        stringInfo.startIndex = builder.length() - 1;
        stringInfo.endIndex = builder.length();
        stringInfo.styleList.add(span);
        return this;
    }

    /**
     * 设置文本点击监听
     * @param textView 要使点击生效，必须设置textView
     */
    public SpannableStringUtil setClick(TextView textView, OnClickListener onClickListener) {
        // LinkMovementMethod is needed for the TextView to forward taps to the ClickableSpan; the
        // highlight color tints the span while it is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.parseColor("#36969696"));
        // The segment is captured now, so later segments do not change which text this click
        // reports.
        final StringInfo lastInfo = getLastInfo();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Passes the segment's text to the listener, read from the builder at the moment
                // of the click.
                onClickListener.onClick(builder.subSequence(lastInfo.startIndex, lastInfo.endIndex)
                        .toString());
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        lastInfo.styleList.add(span);
        return this;
    }

    public SpannableStringUtil setStyle(boolean isBold, boolean isItalic) {
        StringInfo stringInfo = getLastInfo();

        StyleSpan styleSpan;

        // When neither flag is set, no style span is added.
        if (isBold && isItalic) {
            styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            stringInfo.styleList.add(styleSpan);
        } else {
            if (isBold) {
                styleSpan = new StyleSpan(Typeface.BOLD);
                stringInfo.styleList.add(styleSpan);
            } else if (isItalic) {
                styleSpan = new StyleSpan(Typeface.ITALIC);
                stringInfo.styleList.add(styleSpan);
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        for (int i = 0; i < infoList.size(); i++) {
            StringInfo stringInfo = (StringInfo) infoList.get(i);
            for (int j = 0; j < stringInfo.styleList.size(); j++) {
                CharacterStyle style = (CharacterStyle) stringInfo.styleList.get(j);
                if (style != null) {
                    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a segment's start takes on
                    // its styles, while text inserted at its end does not.
                    builder.setSpan(style, stringInfo.startIndex, stringInfo.endIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Returns the same builder that was used to collect the text, not a copy.
        return builder;
    }


    private StringInfo getLastInfo() {
        return (StringInfo) infoList.get(infoList.size() - 1);
    }


    /**
     * Records one segment's bounds in the builder and the spans waiting to be applied to it by
     * build.
     */
    private class StringInfo {
        /** 各样式对象 */
        List styleList = new ArrayList<>();

        int startIndex;
        int endIndex;
    }

    public interface OnClickListener {
        void onClick(String text);
    }
}
