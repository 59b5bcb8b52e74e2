package com.galrevel.property.customer.my.analysis;

/** Same as OpinionIscheck: a name and whether it is checked. */
public class PhoneColorcheck extends OpinionIscheck {
}
