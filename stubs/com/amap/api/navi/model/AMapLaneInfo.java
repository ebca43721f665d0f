// Stand-in for the AMap navigation SDK (com.amap.api.navi + com.autonavi.tbt): the version the code is written for
// is not served on Maven Central (only navi-3dmap 10.x, whose listener differs).
// Replaces com.amap.api.navi.model.AMapLaneInfo (a data type the navigation listener receives; no members are used).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
