/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.galrevel.property.customer.main.bean;

public class Betanumber {
}
