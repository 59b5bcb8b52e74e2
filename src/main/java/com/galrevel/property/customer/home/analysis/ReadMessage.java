/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.galrevel.property.customer.home.analysis;

public class ReadMessage {
}
