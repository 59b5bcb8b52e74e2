/*
 * Extends the support-library FileProvider without adding or overriding anything.
 */
package com.galrevel.property.customer.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
