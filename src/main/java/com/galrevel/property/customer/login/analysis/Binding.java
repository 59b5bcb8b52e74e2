package com.galrevel.property.customer.login.analysis;

/** Same answer as Accountlogin: user_id and token. */
public class Binding extends Accountlogin {
}
