/*
 * Static helpers without state: pixel and screen measures, package version lookups, a shape
 * background builder, lookups of question videos in res/raw and images in assets, and exam rule
 * values. getCitySubjectType reads question counts through DatabaseManager for the current
 * AppState.vehicleType.
 */
package com.symezo.subjectwyc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;

/**
 * 应用信息、屏幕尺寸、题目和考试规则等辅助方法
 */
public class AppInfo {

    /**
     * 地方题的科目
     */
    public static final int LOCAL_SUBJECT = 2;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 内容区是否为状态栏留出空间
     */
    public static void setupActivity(Activity activity, boolean fitsSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the view given to setContentView, so this must
        // run after it; before that nothing changes.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "" when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 以纯色形状作背景
     *
     * @param shape GradientDrawable 的形状，0 矩形，1 椭圆
     */
    public static void setShapeBackground(View view, int shape, int cornerRadius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }

    /**
     * res/raw 中的题目视频，例如 "abc.mp4" 对应 R.raw.abc；没有时为 null
     */
    public static Uri getVideoUri(Context context, String media) {
        // Only a ".mp4" suffix is stripped, so "abc.mp4" becomes "abc"; a name with any other
        // extension is looked up as it stands.
        String name = media.endsWith(".mp4") ? media.substring(0, media.length() - 4) : media;
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (id == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }

    /**
     * 全屏查看题目图片，点击关闭
     */
    public static void showImage(Context context, String media) {
        // Loads assets/image/<media>.webp; when that bitmap can't be loaded, nothing is shown.
        Bitmap bitmap = ResourceUtils.loadScaledAssetBitmap(context, "image/" + media + ".webp");
        if (bitmap == null) {
            return;
        }
        // The dialog is final so the click listener can dismiss it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * 题干，即题库中保存的题目文字
     */
    public static String getQuestionTitle(Context context, String question, int subject) {
        return question;
    }

    /**
     * 城市的地方题科目；该城市没有地方题时为 -1
     */
    public static int getCitySubjectType(String city) {
        // Any positive count for this city and the current vehicle type makes the city use
        // LOCAL_SUBJECT.
        long count = DatabaseManager.getInstance().getCityQuestionCount(AppState.vehicleType, LOCAL_SUBJECT, "", -1, city);
        return count > 0 ? LOCAL_SUBJECT : -1;
    }

    public static String getSubjectName(Context context, int subject) {
        // Any subject above 1, such as LOCAL_SUBJECT, is local; 0 and 1 both give the national
        // name.
        return subject > 1 ? "地方题" : "全国题";
    }

    /**
     * 驾考类型名称
     */
    public static String getExamTypeName(int vehicleType) {
        // Only vehicle type 8 has a name here; every other value reads as not chosen.
        return vehicleType == 8 ? "网约车" : "未选择";
    }

    /**
     * 考试模式名称；目前只有模拟考试一种模式（0）
     */
    public static String getModeName(Context context, int mode) {
        return "模拟考试";
    }

    /**
     * 模拟考试满分
     */
    public static int getTotalScore(Integer examType, Integer mode) {
        return 100;
    }

    /**
     * 及格线与满分之差：满分 100、差 10 时 90 分及格
     */
    public static int getScoreOffset(Integer examType, Integer mode) {
        return 10;
    }
}
