/*
 * Describes an incoming port by id and type, plus three boolean flags: blurOutCanvas, showBackdrop
 * and triggerLayerMode. The class only stores them, and code that reads the object decides what
 * they do.
 */
package cn.com.zalrivik.norvarex.constuct;

public class PortIn {
    private String portId;
    private String portType;
    /**
     * The flags are primitive boolean, so an unset flag reads as false rather than null.
     */
    private boolean blurOutCanvas;
    private boolean showBackdrop;
    private boolean triggerLayerMode;

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public boolean isBlurOutCanvas() {
        return blurOutCanvas;
    }

    public void setBlurOutCanvas(boolean blurOutCanvas) {
        this.blurOutCanvas = blurOutCanvas;
    }

    public boolean isShowBackdrop() {
        return showBackdrop;
    }

    public void setShowBackdrop(boolean showBackdrop) {
        this.showBackdrop = showBackdrop;
    }

    public boolean isTriggerLayerMode() {
        return triggerLayerMode;
    }

    public void setTriggerLayerMode(boolean triggerLayerMode) {
        this.triggerLayerMode = triggerLayerMode;
    }
}
