// Stand-in for PictureSelector 2.x (not served from a registry): one picked file, its mime type and its content uri.
package com.luck.picture.lib.entity;

import android.net.Uri;

public class LocalMedia {
    private final String path, pictureType;
    private final Uri uri;

    public LocalMedia(String path, String pictureType, Uri uri) {
        this.path = path;
        this.pictureType = pictureType;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    // 不另行压缩，压缩路径即原文件
    public String getCompressPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public Uri getUri() {
        return uri;
    }
}
