/*
 * Shrinks a picture before upload by decoding only its bounds, then picking a power-of-two sample
 * size so the longer side is at most MAX_SIZE, then decoding at that size and writing a JPEG at
 * quality 80 into the app cache directory.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class FileOperateUtil {

    //长边最大像素
    private static final int MAX_SIZE = 1280;

    /**
     * 压缩图片到缓存目录
     * @param path  原图路径，为空时返回""
     * @param index 第几张，用于压缩后的文件名
     * @return 压缩后的文件路径
     */
    public static String compressPic(Context context, String path, int index) throws FileNotFoundException {
        if (path == null || path.length() == 0) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 are both above 1280, then 4000/4 is
        // 1000, so sample 4 decodes about 1000x750. An unreadable file leaves the bounds at -1, so
        // sample stays 1 and the null bitmap below throws.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        // The file name depends only on index, so a later call with the same index overwrites the
        // earlier file.
        File file = new File(context.getCacheDir(), "compress_" + index + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        // A failure to close is only printed, and the path is still returned.
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
