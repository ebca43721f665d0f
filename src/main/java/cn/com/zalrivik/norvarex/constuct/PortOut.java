/*
 * Describes an outgoing port: its id, the port it leads to, a slot id and slot link key, its type,
 * two Validator lists, several behaviour flags and a trigger limit. The class applies none of
 * these itself; it is a mutable record whose getters and setters only store and return values for
 * other code to act on.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class PortOut {
    private String portId;
    private String toPort;
    private String slotId;
    private String slotLinkKey;
    private String portType;
    /**
     * validator and sanitizer both hold Validator lists. The getters return the stored lists, not
     * copies, and each list is null until set.
     */
    private List<Validator> validator;
    private List<Validator> sanitizer;
    /**
     * These flags are primitive boolean, so any flag never set reads as false. Their accessors use
     * the names as they stand, such as isAliveAfterTigger and setAliveAfterTigger.
     */
    private boolean aliveAfterTigger;
    private boolean keepTimeUpdate;
    private boolean clearPortInData;
    private boolean leaveLayerMode;
    /**
     * triggerLimit is a primitive int, so an unset limit reads as 0; the setter accepts any int,
     * including negatives.
     */
    private int triggerLimit;
    private boolean ignoreOnLimit;

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getToPort() {
        return toPort;
    }

    public void setToPort(String toPort) {
        this.toPort = toPort;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotLinkKey() {
        return slotLinkKey;
    }

    public void setSlotLinkKey(String slotLinkKey) {
        this.slotLinkKey = slotLinkKey;
    }

    public List<Validator> getValidator() {
        return validator;
    }

    public void setValidator(List<Validator> validator) {
        this.validator = validator;
    }

    public List<Validator> getSanitizer() {
        return sanitizer;
    }

    public void setSanitizer(List<Validator> sanitizer) {
        this.sanitizer = sanitizer;
    }

    public boolean isAliveAfterTigger() {
        return aliveAfterTigger;
    }

    public void setAliveAfterTigger(boolean aliveAfterTigger) {
        this.aliveAfterTigger = aliveAfterTigger;
    }

    public boolean isKeepTimeUpdate() {
        return keepTimeUpdate;
    }

    public void setKeepTimeUpdate(boolean keepTimeUpdate) {
        this.keepTimeUpdate = keepTimeUpdate;
    }

    public boolean isClearPortInData() {
        return clearPortInData;
    }

    public void setClearPortInData(boolean clearPortInData) {
        this.clearPortInData = clearPortInData;
    }

    public boolean isLeaveLayerMode() {
        return leaveLayerMode;
    }

    public void setLeaveLayerMode(boolean leaveLayerMode) {
        this.leaveLayerMode = leaveLayerMode;
    }

    public int getTriggerLimit() {
        return triggerLimit;
    }

    public void setTriggerLimit(int triggerLimit) {
        this.triggerLimit = triggerLimit;
    }

    public boolean isIgnoreOnLimit() {
        return ignoreOnLimit;
    }

    public void setIgnoreOnLimit(boolean ignoreOnLimit) {
        this.ignoreOnLimit = ignoreOnLimit;
    }
}
