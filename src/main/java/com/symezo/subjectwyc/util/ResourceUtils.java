/*
 * Three separate helpers for bundled resources: copying a raw resource to a file path, decoding an
 * asset image scaled for display, and reading an asset text file into a string. Read failures in
 * the asset helpers return null or an empty string instead of throwing.
 */
package com.symezo.subjectwyc.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源工具类
 */
public class ResourceUtils {

    /**
     * An empty path returns at once; a failure to create the file also returns silently, but
     * errors while opening or copying the stream are thrown to the caller after both streams are
     * closed.
     */
    public static void copyRawResourceToFile(Context context, String filePath, int resId) throws Exception {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // An existing file is deleted and recreated; parent directories are created only when the
        // file did not exist yet.
        if (file.exists()) {
            file.delete();
        } else {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return;
        }
        InputStream in = null;        //输入流
        FileOutputStream out = null;        //输出流
        try {
            in = context.getApplicationContext().getResources().openRawResource(resId);
            out = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];    //缓冲区
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Returns null for an empty path or a failed decode; otherwise the image is scaled to 200 dp
     * high, keeping its aspect ratio, but no wider than the screen minus 16 dp on each side.
     */
    public static Bitmap loadScaledAssetBitmap(Context appContext, String assetPath) {
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(assetPath)) {
            InputStream is;
            try {
                is = assetManager.open(assetPath);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // 缩放图片的尺寸
            float scaleHeight = AppInfo.dpToPx(appContext, 200);
            float sidePadding = AppInfo.dpToPx(appContext, 16);
            //计算比例
            int scaleBitmapWidth = (int) (scaleHeight * ((double) bitmapWidth / bitmapHeight));
            float maxBitmapWidth = AppInfo.getScreenWidth(appContext) - 2 * sidePadding;
            int finalBitmapWidth;
            if (scaleBitmapWidth > maxBitmapWidth) {
                finalBitmapWidth = (int) maxBitmapWidth;
            } else {
                finalBitmapWidth = scaleBitmapWidth;
            }
            Matrix matrix = new Matrix();
            // One ratio, taken from the width, scales both axes, so when the width limit applies
            // the height also ends up below 200 dp.
            float scaleRatio = finalBitmapWidth / (1.0f * bitmapWidth);
            matrix.postScale(scaleRatio, scaleRatio);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,
                    0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // createBitmap may return the source itself; the original is recycled only when a new
            // bitmap was made.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Returns an empty string when the asset cannot be opened or read, because result is assigned
     * only after the whole file has been read.
     */
    public static String readAssetText(Context context, String path) {
        String result = "";
        InputStream iStr = null;
        try {
            iStr = context.getAssets().open(path);
            // The platform default charset decodes the bytes.
            InputStreamReader reader = new InputStreamReader(iStr);
            BufferedReader bReader = new BufferedReader(reader);
            String line;        //用来保存每行读取的内容
            StringBuffer buffer = new StringBuffer("");    //用来将文件内容拼接在一起
            while ((line = bReader.readLine()) != null) {
                buffer.append(line);
                // Every line, including the last, ends with "\n", so original line endings are
                // normalised and the result always ends in a newline.
                buffer.append("\n");
            }
            result = buffer.toString();
            bReader.close();
            reader.close();
        } catch (Exception ignore) {

        } finally {
            if (iStr != null) {
                try {
                    iStr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
