/*
 * Holds a ball's id, type, position, size, screen type and a turned flag, and renders them into
 * JSON-shaped strings. Numbers are stored as float or int, but their getters return text, and that
 * text is what the two rendering methods append. toVoteString ends with a fixed qoptionsPos object
 * of zeros; toNotVoteString leaves that key out.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class BallBean {



    private String ballId;
    private String type;
    private float x;
    private float y;
    private float width;
    private float height;
    private QoptionsPos qoptionsPos;
    private int screenType = 0;

    private String token;
    private boolean isTurned = false;
    public String getToken() {
        return token;
    }

    public void setToken(String videoToken) {
        this.token = videoToken;
    }

    /**
     * Creates a QoptionsPos up front so getQoptionsPos returns non-null unless it is replaced
     * through setQoptionsPos.
     */
    public BallBean(){
        qoptionsPos = new QoptionsPos();
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;

    }

    public String getBallId() {
        return ballId;
    }
    /**
     * All four values start as "0", and this class gives them no accessors.
     */
    public static class QoptionsPos {
         private String x = "0";
         private String y = "0";
         private String width = "0";
         private String height = "0";
    }
    /**
     * Numbers are appended unquoted in float text form, and ballId is placed between quotes as is.
     * For example, id b1, x 0.5, y 0.25, width 100, height 50 and screenType 1 give
     * {"ball":"b1","x":0.5,"y":0.25,"width":100.0,"height":50.0,"screenType":1,"qoptionsPos":{…}}.
     */
    public String toVoteString(){
        StringBuilder result = new StringBuilder();
        result.append("{");
        result.append("\"ball\"");
        result.append(":");
        result.append("\"");
        result.append(ballId);
        result.append("\"");
        result.append(",");
        result.append("\"x\"");
        result.append(":");
        result.append(getX());
        result.append(",");
        result.append("\"y\"");
        result.append(":");
        result.append(getY());
        result.append(",");
        result.append("\"width\"");
        result.append(":");
        result.append(getWidth());
        result.append(",");
        result.append("\"height\"");
        result.append(":");
        result.append(getHeight());
        result.append(",");
        result.append("\"screenType\"");
        result.append(":");
        result.append(screenType);
        result.append(",");
        result.append("\"qoptionsPos\"");
        result.append(":");
        // Written as a constant, so the qoptionsPos field's contents do not affect this output.
        result.append("{\"x\":\"0\",\"y\":\"0\",\"width\":\"0\",\"height\":\"0\"}");
        result.append("}");
        return result.toString();
    }

    /**
     * Produces the same fields as toVoteString, minus qoptionsPos, and closes the object right
     * after screenType.
     */
    public String toNotVoteString(){
        StringBuilder result = new StringBuilder();
        result.append("{");
        result.append("\"ball\"");
        result.append(":");
        result.append("\"");
        result.append(ballId);
        result.append("\"");
        result.append(",");
        result.append("\"x\"");
        result.append(":");
        result.append(getX());
        result.append(",");
        result.append("\"y\"");
        result.append(":");
        result.append(getY());
        result.append(",");
        result.append("\"width\"");
        result.append(":");
        result.append(getWidth());
        result.append(",");
        result.append("\"height\"");
        result.append(":");
        result.append(getHeight());
        result.append(",");
        result.append("\"screenType\"");
        result.append(":");
        result.append(screenType);
        result.append("}");
        return result.toString();
    }

    public String  getScreenType() {
        return  screenType + "";
    }

    public void setBallId(String ballId) {
        this.ballId = ballId;
    }

    /**
     * Float-to-text conversion always shows a decimal part. For example, 3f becomes "3.0" and 0.5f
     * becomes "0.5".
     */
    public String getX() {
        return x + "";
    }

    public void setX(float x) {
        this.x = x;
    }

    public String getY() {
        return y + "";
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getWidth() {
        return width + "";
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getHeight() {
        return height + "";
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isTurned() {
        return isTurned;
    }

    public void setTurned(boolean turned) {
        isTurned = turned;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public QoptionsPos getQoptionsPos() {
        return qoptionsPos;
    }

    public void setQoptionsPos(QoptionsPos qoptionsPos) {
        this.qoptionsPos = qoptionsPos;
    }
}
