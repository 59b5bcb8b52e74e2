/*
 * Converts an AMap search LatLonPoint into the map library's LatLng by copying latitude and
 * longitude; a null point throws NullPointerException.
 */
package com.galrevel.property.customer.tool;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
