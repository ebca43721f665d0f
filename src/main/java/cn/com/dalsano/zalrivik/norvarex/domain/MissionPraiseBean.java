/*
 * Groups a mission's praise settings as two lists: Monitor entries and MissionPraiseOptionBean
 * choices.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

/**
 * The praise settings of a mission: monitors and praise options.
 */
public class MissionPraiseBean {
    /**
     * Both lists are stored and returned by reference, so edits made through a getter change this
     * bean; each is null until set.
     */
    private List<Monitor> monitors;
    private List<MissionPraiseOptionBean> praiseOptions;

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public List<MissionPraiseOptionBean> getPraiseOptions() {
        return praiseOptions;
    }

    public void setPraiseOptions(List<MissionPraiseOptionBean> praiseOptions) {
        this.praiseOptions = praiseOptions;
    }
}
