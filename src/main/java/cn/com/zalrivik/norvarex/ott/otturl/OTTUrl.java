/*
 * Holds MQTT topic strings: three are prefixes to which an id is appended, and two are used as
 * they are.
 */
package cn.com.zalrivik.norvarex.ott.otturl;

public class OTTUrl {

    public static final String MQTT_OTT_TOPIC = "cytron/ott/";
    public static final String MQTT_OTT_P2P_TOPIC = "cytron/ott/p2p";
    public static final String MQTT_OTT_CHANNEL = "cytron/ott/channels/";
    public static final String MQTT_OTT_PROJETC = "cytron/ott/project/";
    public static final String MQTT_OTT_SITE = "cytron/ott/site";

}
