/*
 * Holds one element's attributes as a plain bean. Almost every value is a string, with two ints, a
 * float, arrays, a list, JSONObjects and a Gradient for structured values. Nothing here parses,
 * checks or converts: each setter stores its argument as given and each getter returns that same
 * reference, so null, empty or malformed text reaches whoever reads it. The only logic is
 * isHidden, which combines a runtime flag with the "hidden" text.
 */
package cn.com.zalrivik.norvarex.constuct;

import org.json.JSONObject;
import java.util.List;

/**
 * The attribute of one element of a framework file (ParseUtil.onJsonTipAttribute); realWidth/realHight and their keys are filled in at layout.
 */
public class Attribute {

    /**
     * Unset fields stay null. Every string is kept verbatim, so a number such as "12.5" must be
     * parsed by the reader, who must also handle null and non-numeric text.
     */
    private String _id;
    private String accessLocationType;
    private String limit;
    /**
     * The text read by isHidden. Only the exact string "1" hides the element; "true", "01" or " 1"
     * leave it shown unless the runtime flag is set.
     */
    private String hidden;
    /**
     * Several values have a matching *Key field, such as limit/limitKey, hidden/hiddenKey and
     * x/xKey. Each pair is two separate fields, and setting one never changes the other.
     */
    private String limitKey;
    private String hiddenKey;
    private String mainImage;
    private String pixelWidth;
    private String pixelHeight;
    private String showIdKey;
    private String clickIdKey;
    private String flexibleForbiddenConfig;
    private String additionalForward;
    private String additionalBackward;
    private String accessView;
    private String accessType;
    /**
     * Position and size are held as strings with no unit or range fixed here, so a negative, empty
     * or fractional value is stored unchanged.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    private String ratio;
    /**
     * which, ratio and their XY variants are separate strings; none is derived from another in
     * this class.
     */
    private String which;
    private String ratioXY;
    private String whichXY;
    private String locationType;
    private String backgroundColor;
    private String backgroundKey;
    private String textItalic;
    /**
     * numberOfLines and textFontSize are strings as well, so a reader that needs an int or a float
     * must convert them and handle a failed parse itself.
     */
    private String numberOfLines;
    private String textFontSize;
    private String textAlignment;
    private String textVerticalAlignment;
    private String isClickKey;
    private String clickKey;
    private String textBold;
    private String textColor;
    private String contentMode;
    private String loopViewKey;
    private String imageKey;
    private String titleKey;
    private String clickType;
    private String click;
    private String linkType;
    /**
     * isRoundRadii and whichRadii are text, separate from the float radii array, and setting any
     * one of them leaves the others unchanged.
     */
    private String isRoundRadii;
    private String whichRadii;
    private String imageSelectedColor;
    private String imageNormalColor;
    private String upVoteButtonImage;
    private String upVoteButtonSize;
    private String upVoteButtonScale;
    private String buttonImage;
    private String voteViewKey;
    private String alpha;
    private String cardGameKey;
    private String xKey;
    private String yKey;
    private String widthKey;
    private String heightKey;
    private String whichKey;
    private String ratioKey;
    private String alphaKey;
    private String clickOutKey;
    private String shouldInfiniteClick;
    private String router;
    /**
     * count, sequence and decimalDigits also arrive as strings; turning them into numbers is left
     * to the reader.
     */
    private String count;
    private String maskToBounds;
    private String shadowRadius;
    private String text;
    private String borderWidth;
    private String borderColor;
    private String sequence;
    private String decimalDigits;
    private String percentageSignSize;
    private String animationProgress;
    private String carryMode;
    /**
     * The spelling realHight carries through the field and its accessors, so callers must use
     * getRealHight, setRealHight and the matching Key pair.
     */
    private String realWidth;
    private String realHight;
    private String realWidthKey;
    private String realHightKey;
    private String gravity;
    /**
     * Primitive fields start at 0 rather than null, so an unset maxWordCount or notSureSize cannot
     * be told apart from an explicit 0.
     */
    private int maxWordCount;
    /**
     * The JSONObjects are stored and returned by reference, so edits made through a getter's
     * result change what every holder of this Attribute sees.
     */
    private JSONObject attributeStringList;
    private JSONObject normalStatus;
    private JSONObject selectedStatus;
    private JSONObject additionalAttribute;
    private JSONObject clickStatus;
    private JSONObject highlightedStatus;
    /**
     * A Gradient object rather than text; it is null when no gradient was set.
     */
    private Gradient gradient;
    /**
     * Arrays are kept by reference. A caller that changes an element of carryUnit, shadowOffset or
     * radii after setting or getting it changes what this object holds.
     */
    private String[] carryUnit;
    private float[] shadowOffset;
    /**
     * No length is checked here. RadiisImageView, for one, skips its rounded clipping when it is
     * given fewer than eight values.
     */
    private float[] radii;
    /**
     * Stored exactly as passed: the list may be null, and duplicates or empty strings are kept.
     */
    private List<String> clickAdmaster;
    /**
     * Defaults to 0f when never set. Unlike textFontSize, it is already numeric.
     */
    private float scaleTextSize;
    private int notSureSize;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAccessLocationType() {
        return accessLocationType;
    }

    public void setAccessLocationType(String accessLocationType) {
        this.accessLocationType = accessLocationType;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * Returns only the raw text and ignores the runtime flag; isHidden gives the combined answer.
     */
    public String getHidden() {
        return hidden;
    }

    /**
     * This String overload and setHidden(boolean) write different fields. Java picks the overload
     * from the argument's static type, so a Boolean argument goes to the other one through
     * unboxing.
     */
    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getLimitKey() {
        return limitKey;
    }

    public void setLimitKey(String limitKey) {
        this.limitKey = limitKey;
    }

    public String getHiddenKey() {
        return hiddenKey;
    }

    public void setHiddenKey(String hiddenKey) {
        this.hiddenKey = hiddenKey;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(String pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public String getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(String pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public String getShowIdKey() {
        return showIdKey;
    }

    public void setShowIdKey(String showIdKey) {
        this.showIdKey = showIdKey;
    }

    public String getClickIdKey() {
        return clickIdKey;
    }

    public void setClickIdKey(String clickIdKey) {
        this.clickIdKey = clickIdKey;
    }

    public String getFlexibleForbiddenConfig() {
        return flexibleForbiddenConfig;
    }

    public void setFlexibleForbiddenConfig(String flexibleForbiddenConfig) {
        this.flexibleForbiddenConfig = flexibleForbiddenConfig;
    }

    public String getAdditionalForward() {
        return additionalForward;
    }

    public void setAdditionalForward(String additionalForward) {
        this.additionalForward = additionalForward;
    }

    public String getAdditionalBackward() {
        return additionalBackward;
    }

    public void setAdditionalBackward(String additionalBackward) {
        this.additionalBackward = additionalBackward;
    }

    public String getAccessView() {
        return accessView;
    }

    public void setAccessView(String accessView) {
        this.accessView = accessView;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }

    public String getRatioXY() {
        return ratioXY;
    }

    public void setRatioXY(String ratioXY) {
        this.ratioXY = ratioXY;
    }

    public String getWhichXY() {
        return whichXY;
    }

    public void setWhichXY(String whichXY) {
        this.whichXY = whichXY;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundKey() {
        return backgroundKey;
    }

    public void setBackgroundKey(String backgroundKey) {
        this.backgroundKey = backgroundKey;
    }

    public String getTextItalic() {
        return textItalic;
    }

    public void setTextItalic(String textItalic) {
        this.textItalic = textItalic;
    }

    public String getNumberOfLines() {
        return numberOfLines;
    }

    public void setNumberOfLines(String numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    public String getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(String textFontSize) {
        this.textFontSize = textFontSize;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getTextVerticalAlignment() {
        return textVerticalAlignment;
    }

    public void setTextVerticalAlignment(String textVerticalAlignment) {
        this.textVerticalAlignment = textVerticalAlignment;
    }

    public String getIsClickKey() {
        return isClickKey;
    }

    public void setIsClickKey(String isClickKey) {
        this.isClickKey = isClickKey;
    }

    public String getClickKey() {
        return clickKey;
    }

    public void setClickKey(String clickKey) {
        this.clickKey = clickKey;
    }

    public String getTextBold() {
        return textBold;
    }

    public void setTextBold(String textBold) {
        this.textBold = textBold;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getContentMode() {
        return contentMode;
    }

    public void setContentMode(String contentMode) {
        this.contentMode = contentMode;
    }

    public String getLoopViewKey() {
        return loopViewKey;
    }

    public void setLoopViewKey(String loopViewKey) {
        this.loopViewKey = loopViewKey;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getIsRoundRadii() {
        return isRoundRadii;
    }

    public void setIsRoundRadii(String isRoundRadii) {
        this.isRoundRadii = isRoundRadii;
    }

    public String getWhichRadii() {
        return whichRadii;
    }

    public void setWhichRadii(String whichRadii) {
        this.whichRadii = whichRadii;
    }

    public String getImageSelectedColor() {
        return imageSelectedColor;
    }

    public void setImageSelectedColor(String imageSelectedColor) {
        this.imageSelectedColor = imageSelectedColor;
    }

    public String getImageNormalColor() {
        return imageNormalColor;
    }

    public void setImageNormalColor(String imageNormalColor) {
        this.imageNormalColor = imageNormalColor;
    }

    public String getUpVoteButtonImage() {
        return upVoteButtonImage;
    }

    public void setUpVoteButtonImage(String upVoteButtonImage) {
        this.upVoteButtonImage = upVoteButtonImage;
    }

    public String getUpVoteButtonSize() {
        return upVoteButtonSize;
    }

    public void setUpVoteButtonSize(String upVoteButtonSize) {
        this.upVoteButtonSize = upVoteButtonSize;
    }

    public String getUpVoteButtonScale() {
        return upVoteButtonScale;
    }

    public void setUpVoteButtonScale(String upVoteButtonScale) {
        this.upVoteButtonScale = upVoteButtonScale;
    }

    public String getButtonImage() {
        return buttonImage;
    }

    public void setButtonImage(String buttonImage) {
        this.buttonImage = buttonImage;
    }

    public String getVoteViewKey() {
        return voteViewKey;
    }

    public void setVoteViewKey(String voteViewKey) {
        this.voteViewKey = voteViewKey;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getCardGameKey() {
        return cardGameKey;
    }

    public void setCardGameKey(String cardGameKey) {
        this.cardGameKey = cardGameKey;
    }

    public String getxKey() {
        return xKey;
    }

    public void setxKey(String xKey) {
        this.xKey = xKey;
    }

    public String getyKey() {
        return yKey;
    }

    public void setyKey(String yKey) {
        this.yKey = yKey;
    }

    public String getWidthKey() {
        return widthKey;
    }

    public void setWidthKey(String widthKey) {
        this.widthKey = widthKey;
    }

    public String getHeightKey() {
        return heightKey;
    }

    public void setHeightKey(String heightKey) {
        this.heightKey = heightKey;
    }

    public String getWhichKey() {
        return whichKey;
    }

    public void setWhichKey(String whichKey) {
        this.whichKey = whichKey;
    }

    public String getRatioKey() {
        return ratioKey;
    }

    public void setRatioKey(String ratioKey) {
        this.ratioKey = ratioKey;
    }

    public String getAlphaKey() {
        return alphaKey;
    }

    public void setAlphaKey(String alphaKey) {
        this.alphaKey = alphaKey;
    }

    public String getClickOutKey() {
        return clickOutKey;
    }

    public void setClickOutKey(String clickOutKey) {
        this.clickOutKey = clickOutKey;
    }

    public String getShouldInfiniteClick() {
        return shouldInfiniteClick;
    }

    public void setShouldInfiniteClick(String shouldInfiniteClick) {
        this.shouldInfiniteClick = shouldInfiniteClick;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMaskToBounds() {
        return maskToBounds;
    }

    public void setMaskToBounds(String maskToBounds) {
        this.maskToBounds = maskToBounds;
    }

    public String getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(String shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * Stored as given, empty strings included; this setter applies no trimming and no maxWordCount
     * limit.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(String decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String getPercentageSignSize() {
        return percentageSignSize;
    }

    public void setPercentageSignSize(String percentageSignSize) {
        this.percentageSignSize = percentageSignSize;
    }

    public String getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(String animationProgress) {
        this.animationProgress = animationProgress;
    }

    public String getCarryMode() {
        return carryMode;
    }

    public void setCarryMode(String carryMode) {
        this.carryMode = carryMode;
    }

    public String getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(String realWidth) {
        this.realWidth = realWidth;
    }

    public String getRealHight() {
        return realHight;
    }

    public void setRealHight(String realHight) {
        this.realHight = realHight;
    }

    public String getRealWidthKey() {
        return realWidthKey;
    }

    public void setRealWidthKey(String realWidthKey) {
        this.realWidthKey = realWidthKey;
    }

    public String getRealHightKey() {
        return realHightKey;
    }

    public void setRealHightKey(String realHightKey) {
        this.realHightKey = realHightKey;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public int getMaxWordCount() {
        return maxWordCount;
    }

    public void setMaxWordCount(int maxWordCount) {
        this.maxWordCount = maxWordCount;
    }

    /**
     * Returns null while unset. A key missing inside the object is for the reader to handle.
     */
    public JSONObject getAttributeStringList() {
        return attributeStringList;
    }

    public void setAttributeStringList(JSONObject attributeStringList) {
        this.attributeStringList = attributeStringList;
    }

    public JSONObject getNormalStatus() {
        return normalStatus;
    }

    public void setNormalStatus(JSONObject normalStatus) {
        this.normalStatus = normalStatus;
    }

    public JSONObject getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(JSONObject selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public JSONObject getAdditionalAttribute() {
        return additionalAttribute;
    }

    public void setAdditionalAttribute(JSONObject additionalAttribute) {
        this.additionalAttribute = additionalAttribute;
    }

    public JSONObject getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(JSONObject clickStatus) {
        this.clickStatus = clickStatus;
    }

    public JSONObject getHighlightedStatus() {
        return highlightedStatus;
    }

    public void setHighlightedStatus(JSONObject highlightedStatus) {
        this.highlightedStatus = highlightedStatus;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public String[] getCarryUnit() {
        return carryUnit;
    }

    public void setCarryUnit(String[] carryUnit) {
        this.carryUnit = carryUnit;
    }

    public float[] getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(float[] shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public float[] getRadii() {
        return radii;
    }

    public void setRadii(float[] radii) {
        this.radii = radii;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this Attribute.
     */
    public List<String> getClickAdmaster() {
        return clickAdmaster;
    }

    public void setClickAdmaster(List<String> clickAdmaster) {
        this.clickAdmaster = clickAdmaster;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public void setScaleTextSize(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
    }

    /**
     * 0 until set, like the other int field here.
     */
    public int getNotSureSize() {
        return notSureSize;
    }

    public void setNotSureSize(int notSureSize) {
        this.notSureSize = notSureSize;
    }

    /**
     * A runtime flag kept apart from the "hidden" text; none of the string setters touch it.
     */
    private boolean hide;

    /**
     * Hides the element whatever its "hidden" attribute says (set at layout).
     */
    public void setHidden(boolean hide) {
        // Only moves the flag, so setHidden(false) cannot show an element whose "hidden" text is
        // "1".
        this.hide = hide;
    }

    public boolean isHidden() {
        // Either source hides the element: the flag is true, or the text equals "1". Calling
        // equals on the literal makes a null text give false. For example, hide=false with "0"
        // gives false, hide=true with "0" gives true, and hide=false with "1" gives true.
        return hide || "1".equals(hidden);
    }

}
