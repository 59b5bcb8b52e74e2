/*
 * Watches a set of input fields and, after every edit to any of them, reports through the shared
 * listener whether all of them hold non-blank text.
 */
package com.galrevel.property.customer.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 监听多个输入框，全部有内容时通知按钮的页面
 */
public class WorksSizeCheckUtil {

    /**
     * Static and shared by every textChangeListener, so the last listener set receives the
     * callbacks of all of them; with none set, edits are ignored.
     */
    private static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public static class textChangeListener {

        private EditText[] editTexts;

        //按钮的样式由页面在回调里设置
        public textChangeListener(TextView button) {
        }

        /**
         * One watcher serves all the fields and rechecks the whole array on each change; the
         * callback comes only after an edit, not when the fields are added.
         */
        public void addAllEditText(EditText... editTexts) {
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mChangeListener != null) {
                        mChangeListener.textChange(isAllFilled());
                    }
                }
            };
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
        }

        private boolean isAllFilled() {
            for (EditText editText : editTexts) {
                // The text is trimmed, so a field holding only spaces counts as empty and the
                // result is false.
                if (editText.getText().toString().trim().length() == 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
