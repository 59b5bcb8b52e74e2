// Stand-in for PictureSelector 2.x (not served from a registry): opens the platform's picker and turns its result into LocalMedia files copied into the cache dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static int maxSelectNum = 9;
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored, so images and videos are always both offered (see forResult), whereas
     * the library limits its gallery to the kind asked for.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelector themeStyle(int themeId) {
        return this;
    }

    /**
     * Sends only the chosen item to an outside viewer through ACTION_VIEW; the library instead
     * opens its own preview screen over the whole list, starting at position.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(media.getUri(), media.getPictureType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) break;
            LocalMedia media = toMedia(uri);
            if (media != null) result.add(media);
        }
        return result;
    }

    // file:// 直接用其路径，content:// 复制到缓存目录
    private static LocalMedia toMedia(Uri uri) {
        ContentResolver cr = appContext.getContentResolver();
        String type = null;
        try {
            type = cr.getType(uri);
        } catch (RuntimeException e) {
            // 未知的 provider
        }
        if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if (type == null) type = "image/jpeg";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new LocalMedia(uri.getPath(), type, uri);
        String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File out = new File(appContext.getCacheDir(), "picture_" + System.nanoTime() + "." + (suffix == null ? "jpg" : suffix));
        try (InputStream in = cr.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return new LocalMedia(out.getPath(), type, uri);
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
