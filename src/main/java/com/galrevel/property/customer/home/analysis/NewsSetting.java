package com.galrevel.property.customer.home.analysis;

/** Same answer as Messagelist: a list of messages. */
public class NewsSetting extends Messagelist {
}
