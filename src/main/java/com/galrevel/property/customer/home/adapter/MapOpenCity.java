/*
 * Adds nothing to MapAddressList: the constructor only passes the AddressSelect screen to it.
 */
package com.galrevel.property.customer.home.adapter;

import com.galrevel.property.customer.home.activity.AddressSelect;
import com.galrevel.property.customer.home.analysis.MapAddressList;

/**
 * 开通城市列表，和地址列表MapAddressList是同一个东西（AddressSelect没有给它数据）。
 */
public class MapOpenCity extends MapAddressList {

    public MapOpenCity(AddressSelect addressSelect) {
        super(addressSelect);
    }
}
