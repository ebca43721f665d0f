package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * One geofence of a device. toString is its JSON, which SaveOrUpdateGeography sends as "entity".
 */
public class Device_Geography implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column-free object: the field names as written are what toString puts into the JSON, so
     * renaming one changes what SaveOrUpdateGeography sends.
     */
    public String _id;
    public String Serialnumber;
    public String Name;
    /**
     * Alert on 0 enter, 1 leave, 2 both.
     */
    public int Type;
    /**
     * 1 polygon, 2 circle.
     */
    public int Shape;
    /**
     * Radius of a circle in metres; 0 for a polygon.
     */
    public int Radius;
    /**
     * The points as "lat,lng;lat,lng;...".
     */
    public String Geography;
    public Date CreateTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setShape(int shape) {
        Shape = shape;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }

    public String getGeography() {
        return Geography;
    }

    public void setGeography(String geography) {
        Geography = geography;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    /**
     * This string is the request body, not a readable dump; keep it JSON.
     */
    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
