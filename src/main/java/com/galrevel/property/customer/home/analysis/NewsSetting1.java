package com.galrevel.property.customer.home.analysis;

/** Same row as Messagelist1. */
public class NewsSetting1 extends Messagelist1 {
}
