/*
 * Maps a mission type to a presenter: "Praise" gives a PraiseMissionPresenter on the given
 * location helper, while "Burst", any other string or null give null, so callers must check the
 * result.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;

public class MissionFactory {


    public static MissionPresenter createMissionPresenter(String type,LocationHelper locationModel) {
        if ("Burst".equals(type)) {
            // Burst 类型没有对应的 presenter，返回 null
        } else if ("Praise".equals(type)) {
            return new PraiseMissionPresenter(locationModel);
        }
        return null;
    }



}
