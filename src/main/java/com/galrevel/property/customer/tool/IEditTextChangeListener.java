/*
 * Callback told whether every watched input field currently holds text.
 */
package com.galrevel.property.customer.tool;

/**
 * 输入框是否都有内容的回调
 */
public interface IEditTextChangeListener {
    void textChange(boolean isHasContent);
}
