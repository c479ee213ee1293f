/*
 * Decides whether the app should ask for runtime permissions, and asks for them.
 * needRequestPermissions skips the first day after the stored "first_start_date", then checks the
 * storage and phone-state group through hasMissingPermissions, and when asked also applies a
 * 12-hour limit stored as "last_permission_date". getPermissionsToRequest maps a type code to a
 * permission list for both the check and requestPermissions. Below API 23 every check reports
 * granted and nothing is requested.
 */
package com.symezo.subjectwyc.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限请求
 */
public class PermissionUtils {
    private static final String[] PERMISSIONS = {  //要对以下权限做出请求
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 权限检查
     *
     * @param context context
     * @param name    权限
     * @return 权限结果
     */
    public static int checkPermissionState(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //表示SDK在23及以上才需要动态权限请求
            return context.checkSelfPermission(name);
        } else { //低版本安装时即已授权
            return PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * 请求权限
     * 类型为全部时，数组中已经允许的权限会被筛选掉
     *
     * @param type 权限类型
     * @return 需要请求的权限
     */
    private static List<String> getPermissionsToRequest(Context ctx, int type) {
        List<String> permList = new ArrayList<>();
        switch (type) {
            case 0: //全部
                for (String permission : PERMISSIONS) {
                    int state = checkPermissionState(ctx, permission);
                    if (state != PackageManager.PERMISSION_GRANTED) { //如果没有允许，就加入请求的权限中。
                        permList.add(permission);
                    }
                }
                break;
            case 1: //定位
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                Collections.addAll(permList, permissions);
                break;
            case 2: //读写
                Collections.addAll(permList, PERMISSIONS[0], PERMISSIONS[1]);
                break;
            // Requests only READ_PHONE_STATE, the third entry of PERMISSIONS.
            case 4:
                Collections.addAll(permList, PERMISSIONS[2]);
                break;
            default:
                break;
        }
        return permList;
    }

    //是否应该提醒用户权限
    private static boolean shouldPromptPermission(Context context) {
        long lastModifyDate = PrefUtil.getLong(context, "last_permission_date", -1);
        long now = System.currentTimeMillis();
        // 43,200,000 ms; with a prompt saved 13 hours ago the gap is 46,800,000 ms, so the prompt
        // is shown again.
        long twelveHour = 60 * 60 * 1000 * 12L;
        boolean promptPermission;
        if (lastModifyDate < 0) {
            PrefUtil.putLong(context, "last_permission_date", now);
            promptPermission = true;
        } else {
            long gap = now - lastModifyDate;
            if (gap > twelveHour) {
                PrefUtil.putLong(context, "last_permission_date", now);
                promptPermission = true;
            } else {
                //以前提醒过了，这次就不再提醒了
                promptPermission = false;
            }
        }
        return promptPermission;
    }

    //是否需要手动请求权限
    public static boolean needRequestPermissions(Context context, boolean prompt) {
        // A missing preference gives -1, so dayGap is the current time plus one, far above a day,
        // and the check continues.
        long firstStartDate = PrefUtil.getLong(context, "first_start_date", -1);
        long dayGap = System.currentTimeMillis() - firstStartDate;
        // 86,400,000 ms; a first start saved 5 hours ago returns false before any permission is
        // checked.
        if (dayGap < 24 * 60 * 60 * 1000L) { //如果是第一天，那么就不需要动态请求了
            return false;
        }
        boolean hasMissing = hasMissingPermissions(context, 0);
        if (prompt) {
            // This runs whether or not anything is missing, so the 12-hour window is consumed even
            // when hasMissing is false.
            boolean shouldPromptPermission = shouldPromptPermission(context);
            Log.i("devuser", "needRequestPermissions:" + hasMissing + ";" + shouldPromptPermission);
            return hasMissing && shouldPromptPermission;
        } else {
            return hasMissing;
        }
    }

    /**
     * Because type 0 lists only ungranted permissions, for that type any non-empty list already
     * means something is missing; the loop matters for the other types.
     */
    private static boolean hasMissingPermissions(Context ctx, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //需要动态授权
            List<String> permissions = getPermissionsToRequest(ctx, type);
            if (permissions == null || permissions.isEmpty()) {  //没有列表
                return false;
            } else { //逐个检查是否已授权
                for (String permission : permissions) {
                    int state = ctx.checkSelfPermission(permission);
                    if (state != PackageManager.PERMISSION_GRANTED) { //没有权限
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void requestPermissions(Activity ctx, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //需要动态授权
            List<String> permissions = getPermissionsToRequest(ctx, type);
            if (!(permissions == null || permissions.isEmpty())) {
                String[] temp = new String[permissions.size()];
                // The type code becomes the request code, so the result callback receives 0, 1, 2
                // or 4.
                ctx.requestPermissions(permissions.toArray(temp), type);
            }
        }
    }
}
