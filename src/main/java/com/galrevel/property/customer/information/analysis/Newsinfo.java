/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.galrevel.property.customer.information.analysis;

public class Newsinfo {
}
