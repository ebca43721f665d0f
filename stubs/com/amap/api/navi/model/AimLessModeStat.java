// Stand-in for the AMap navigation SDK (com.amap.api.navi with com.autonavi.tbt): the version the code is written for is not served on Maven Central.
// Replaces com.amap.api.navi.model.AimLessModeStat (a data type the navigation listener receives; no members are used).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
