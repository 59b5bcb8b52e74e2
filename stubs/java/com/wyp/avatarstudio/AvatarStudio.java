// Stand-in for AvatarStudio (not served from a registry): a small camera / gallery / cancel dialog that picks a photo through the platform's camera or gallery and hands back the path of a copy in the cache dir.
package com.wyp.avatarstudio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AvatarStudio {
    public interface CallBack {
        void callback(String uri);
    }

    public static class Builder {
        private final Activity activity;
        private int textColor = Color.BLACK;
        private boolean dim = true;
        private String[] texts = {"拍照", "相册", "取消"};

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder dimEnabled(boolean dim) {
            this.dim = dim;
            return this;
        }

        public Builder setText(String camera, String gallery, String cancel) {
            texts = new String[]{camera, gallery, cancel};
            return this;
        }

        public void show(final CallBack callBack) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
            for (int i = 0; i < texts.length; i++) {
                final int which = i;
                TextView tv = new TextView(activity);
                tv.setText(texts[i]);
                tv.setTextColor(textColor);
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad, 0, pad);
                tv.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (which < 2) PickFragment.start(activity, which == 0, callBack);
                });
                box.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setContentView(box);
            Window w = dialog.getWindow();
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!dim) w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }

    // 无界面 Fragment：启动相机/相册并接收结果
    public static class PickFragment extends Fragment {
        private static final int REQUEST = 0x5a;
        private boolean camera;
        private CallBack callBack;

        static void start(Activity activity, boolean camera, CallBack callBack) {
            PickFragment f = new PickFragment();
            f.camera = camera;
            f.callBack = callBack;
            f.setRetainInstance(true);
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(f, "AvatarStudio").commit();
            fm.executePendingTransactions();
            if (camera && Build.VERSION.SDK_INT >= 23
                    && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                f.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST);
            } else {
                f.pick();
            }
        }

        private void pick() {
            startActivityForResult(camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) pick();
            else remove();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            String path = resultCode == Activity.RESULT_OK && data != null ? save(data) : null;
            remove();
            if (path != null && callBack != null) callBack.callback(path);
        }

        // 相机未指定输出文件时返回缩略图 "data"；相册返回内容 uri
        private String save(Intent data) {
            File out = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (camera) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, os);
                } else {
                    try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
                return out.getPath();
            } catch (Exception e) {
                out.delete();
                return null;
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
