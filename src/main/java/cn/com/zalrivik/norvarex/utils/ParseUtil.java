/*
 * Turns JSON text into the app's model objects: flow graphs (flow maps, nodes, ports, validators
 * and logic gates), the flow data wrapped in video or MQTT envelopes, download version lists, view
 * attributes with gradients, summaries, push messages, and view trees with their animation
 * descriptions. Each public entry point parses one top-level object and hands each nested object
 * or array element to a smaller parser, either as re-serialized text or as a JSONObject, so one
 * call builds a whole model tree depth-first. Every parser except onJsonGradient returns a
 * non-null model, and missing keys fall back to org.json's opt defaults: empty string, false, 0 or
 * NaN. Failures are caught at each level, logged, and passed to the static report hook on
 * LocationPresenter.mPlatFrom when it is set; the partly filled object is still returned. Beyond
 * the log tag the class holds no state, so its methods can be called in any order and from any
 * caller.
 */
package cn.com.zalrivik.norvarex.utils;

import android.text.TextUtils;

import cn.com.norvarex.common.http.base.ParseUrl;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.DownLoadVersion;
import cn.com.zalrivik.norvarex.constuct.DownLoadVersionNode;
import cn.com.zalrivik.norvarex.constuct.Flow;
import cn.com.zalrivik.norvarex.constuct.FlowData;
import cn.com.zalrivik.norvarex.constuct.FlowMap;
import cn.com.zalrivik.norvarex.constuct.FlowMapNode;
import cn.com.zalrivik.norvarex.constuct.FlowMapNodeLogicGates;
import cn.com.zalrivik.norvarex.constuct.FlowNode;
import cn.com.zalrivik.norvarex.constuct.FlowNodeLogicGates;
import cn.com.zalrivik.norvarex.constuct.Gradient;
import cn.com.zalrivik.norvarex.constuct.Operators;
import cn.com.zalrivik.norvarex.constuct.Placement;
import cn.com.zalrivik.norvarex.constuct.Point;
import cn.com.zalrivik.norvarex.constuct.PortIn;
import cn.com.zalrivik.norvarex.constuct.PortOut;
import cn.com.zalrivik.norvarex.constuct.PushBanner;
import cn.com.zalrivik.norvarex.constuct.PushData;
import cn.com.zalrivik.norvarex.constuct.PushIcon;
import cn.com.zalrivik.norvarex.constuct.PushImage;
import cn.com.zalrivik.norvarex.constuct.PushLink;
import cn.com.zalrivik.norvarex.constuct.PushMsg;
import cn.com.zalrivik.norvarex.constuct.Pushe;
import cn.com.zalrivik.norvarex.constuct.Summary;
import cn.com.zalrivik.norvarex.constuct.SummaryData;
import cn.com.zalrivik.norvarex.constuct.Validator;
import cn.com.zalrivik.norvarex.constuct.VideoData;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.views.AnchorPoint;
import cn.com.zalrivik.norvarex.views.AnimStruct;
import cn.com.zalrivik.norvarex.views.AnimStructData;
import cn.com.zalrivik.norvarex.views.AnimStructGroup;
import cn.com.zalrivik.norvarex.views.AnimStructType;
import cn.com.zalrivik.norvarex.views.AnimStructView;
import cn.com.zalrivik.norvarex.views.Tree;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {
    /**
     * Tag used for logging and reporting in the catch blocks below; it holds the class name of
     * ParseUrl.
     */
    private static final String className = ParseUrl.class.getName();

    /**
     * Builds one flow node. triggerMap, nodeData, both port payloads and initedStyle are kept as
     * raw JSONObjects, which are null when the key is absent or not an object. Only placement is
     * parsed further.
     */
    public static FlowNode onJsonFlowNode(String json) {
        FlowNode flowNode = new FlowNode();
        // TextUtils.isEmpty is true for both null and "", so either one returns the blank model
        // without parsing; most string parsers below start with the same guard.
        if (TextUtils.isEmpty(json)) {
            return flowNode;
        }
        try {
            // A string that is not a JSON object makes this constructor throw, so control jumps to
            // the catch and the node comes back with none of its fields set.
            JSONObject jsonObject = new JSONObject(json);
            flowNode.set_id(jsonObject.optString("_id"));
            flowNode.setNodeId(jsonObject.optString("nodeId"));
            flowNode.setNodeType(jsonObject.optString("nodeType"));
            flowNode.setKeyframes(jsonObject.optString("keyframes"));
            flowNode.setTriggerMap(jsonObject.optJSONObject("triggerMap"));
            flowNode.setNodeData(jsonObject.optJSONObject("nodeData"));
            flowNode.setPortInPayload(jsonObject.optJSONObject("portInPayload"));
            flowNode.setPortOutPayload(jsonObject.optJSONObject("portOutPayload"));
            flowNode.setInitedStyle(jsonObject.optJSONObject("initedStyle"));
            // optString returns the nested placement object as JSON text, or "" when the key is
            // missing; onJsonFlowNodePlacement parses that text again, and "" gives a Placement
            // with its own defaults.
            flowNode.setPlacement(onJsonFlowNodePlacement(jsonObject.optString("placement")));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            // mPlatFrom is a static that can still be null, so it is checked before each report;
            // this avoids a NullPointerException inside the catch itself.
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowNode;
    }

    /**
     * Reads top and left as doubles and narrows them to float.
     */
    public static Placement onJsonFlowNodePlacement(String json) {
        Placement placement = new Placement();
        if (TextUtils.isEmpty(json)) {
            return placement;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optDouble returns NaN for a missing or non-numeric key, so {"top":12.5} gives top
            // 12.5f and left Float.NaN, not 0.
            double top = jsonObject.optDouble("top");
            double left = jsonObject.optDouble("left");
            placement.setTop((float) top);
            placement.setLeft((float) left);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return placement;
    }

    /**
     * Input port: id and type strings plus three flags. Absent flags read as false and absent
     * strings as "".
     */
    public static PortIn onJsonFlowPortIn(String json) {
        PortIn portIn = new PortIn();
        if (TextUtils.isEmpty(json)) {
            return portIn;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            portIn.setPortId(jsonObject.optString("portId"));
            portIn.setPortType(jsonObject.optString("portType"));
            portIn.setBlurOutCanvas(jsonObject.optBoolean("blurOutCanvas"));
            portIn.setShowBackdrop(jsonObject.optBoolean("showBackdrop"));
            portIn.setTriggerLayerMode(jsonObject.optBoolean("triggerLayerMode"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return portIn;
    }

    /**
     * One operator of a validator: a field name, the isObj flag stored through setObj, and a
     * payload kept as text.
     */
    public static Operators onJsonOperators(String json) {
        Operators operators = new Operators();
        if (TextUtils.isEmpty(json)) {
            return operators;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            operators.setField(jsonObject.optString("field"));
            operators.setObj(jsonObject.optBoolean("isObj"));
            // A numeric or object payload arrives in its string form, so 5 is stored as "5" and an
            // object as its JSON text.
            operators.setPayload(jsonObject.optString("payload"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return operators;
    }

    /**
     * Parses a rule whose "validator" array holds operator entries. PortOut reuses the same key
     * name one level up for a list of these rules.
     */
    public static Validator onJsonValidator(String json) {
        Validator validator = new Validator();
        if (TextUtils.isEmpty(json)) {
            return validator;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            validator.setField(jsonObject.optString("field"));
            JSONArray array = jsonObject.optJSONArray("validator");
            List<Operators> operatorsList;
            // After the object parses, operators is always set: an absent or empty array gives an
            // empty ArrayList, and a non-empty one gives a LinkedList in source order with one
            // Operators per element.
            if (array != null && array.length() > 0) {
                int length = array.length();
                operatorsList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    operatorsList.add(onJsonOperators(array.optString(i)));
                }
                validator.setOperators(operatorsList);
            } else {
                validator.setOperators(new ArrayList<Operators>());
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return validator;
    }

    /**
     * Output port: link targets (toPort, slotId, slotLinkKey), behaviour flags, a trigger limit
     * and two lists of Validator rules. The "validator" and "sanitizer" arrays both go through
     * onJsonValidator, so their elements share one format.
     */
    public static PortOut onJsonFlowPortOut(String json) {
        PortOut portOut = new PortOut();
        if (TextUtils.isEmpty(json)) {
            return portOut;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            portOut.setPortType(jsonObject.optString("portType"));
            portOut.setPortId(jsonObject.optString("portId"));
            portOut.setToPort(jsonObject.optString("toPort"));
            portOut.setSlotId(jsonObject.optString("slotId"));
            portOut.setSlotLinkKey(jsonObject.optString("slotLinkKey"));
            // The key is read exactly as aliveAfterTigger; any other spelling in the payload reads
            // as false.
            portOut.setAliveAfterTigger(jsonObject.optBoolean("aliveAfterTigger"));
            portOut.setKeepTimeUpdate(jsonObject.optBoolean("keepTimeUpdate"));
            portOut.setClearPortInData(jsonObject.optBoolean("clearPortInData"));
            portOut.setLeaveLayerMode(jsonObject.optBoolean("leaveLayerMode"));
            // optInt gives 0 when triggerLimit is absent or not numeric.
            portOut.setTriggerLimit(jsonObject.optInt("triggerLimit"));
            portOut.setIgnoreOnLimit(jsonObject.optBoolean("ignoreOnLimit"));
            JSONArray array1 = jsonObject.optJSONArray("validator");
            List<Validator> validators;
            List<Validator> sanitizers;
            // The same list rule as in onJsonValidator applies here: an absent array or [] gives
            // an empty ArrayList, otherwise a LinkedList with one Validator per element in order.
            if (array1 != null && array1.length() > 0) {
                int length = array1.length();
                validators = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    validators.add(onJsonValidator(array1.optString(i)));
                }
                portOut.setValidator(validators);
            } else {
                portOut.setValidator(new ArrayList<Validator>());
            }
            // The sanitizer list is filled independently of the validator list, so an empty
            // validator array does not stop the sanitizers from being read.
            JSONArray array2 = jsonObject.optJSONArray("sanitizer");
            if (array2 != null && array2.length() > 0) {
                int length = array2.length();
                sanitizers = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    sanitizers.add(onJsonValidator(array2.optString(i)));
                }
                portOut.setSanitizer(sanitizers);
            } else {
                portOut.setSanitizer(new ArrayList<Validator>());
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return portOut;
    }

    /**
     * Flow-level logic gate. Only nodeId and _id are copied; any other keys in the element are
     * ignored.
     */
    public static FlowNodeLogicGates onJsonFlowNodeLogicGates(String json) {
        FlowNodeLogicGates flowNodeLogicGates = new FlowNodeLogicGates();
        if (TextUtils.isEmpty(json)) {
            return flowNodeLogicGates;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            flowNodeLogicGates.setNodeId(jsonObject.optString("nodeId"));
            flowNodeLogicGates.set_id(jsonObject.optString("_id"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowNodeLogicGates;
    }

    /**
     * The input string is parsed only to find malformed JSON, which is logged and reported, and
     * the returned FlowMapNodeLogicGates has nothing set from the input. There is no empty-string
     * guard here, so "" also reaches the parser, throws, and is reported.
     */
    public static FlowMapNodeLogicGates onJsonFlowMapNodeLogicGates(String json) {
        FlowMapNodeLogicGates flowMapNodeLogicGates = new FlowMapNodeLogicGates();
        try {
            new JSONObject(json);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowMapNodeLogicGates;
    }

    /**
     * Node of a flow map: type, id, theme, a layer-mode flag, a life limit (0 when absent) and
     * three lists for in ports, out ports and logic gates, each filled element by element from
     * JSON text.
     */
    public static FlowMapNode onJsonFlowMapNode(String json) {
        FlowMapNode flowMapNode = new FlowMapNode();
        if (TextUtils.isEmpty(json)) {
            return flowMapNode;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            flowMapNode.setNodeType(jsonObject.optString("nodeType"));
            flowMapNode.setNodeId(jsonObject.optString("nodeId"));
            flowMapNode.setThemeName(jsonObject.optString("themeName"));
            flowMapNode.setHideInLayerMode(jsonObject.optBoolean("hideInLayerMode"));
            flowMapNode.setLifeLimit(jsonObject.optInt("lifeLimit"));
            // The JSON key showInWindowed is the value that feeds setNeedShowInPortrait.
            flowMapNode.setNeedShowInPortrait(jsonObject.optBoolean("showInWindowed"));
            // Each list below follows the same rule: an absent or empty array sets an empty
            // ArrayList, otherwise a LinkedList keeps source order. An element that is not an
            // object still goes to the child parser as text; its parse fails there and is caught,
            // so it comes back as a blank model and the list length still matches the array.
            JSONArray portInArray = jsonObject.optJSONArray("portIn");
            if (portInArray != null && portInArray.length() > 0) {
                int length = portInArray.length();
                List<PortIn> portInList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    portInList.add(onJsonFlowPortIn(portInArray.optString(i)));
                }
                flowMapNode.setPortIn(portInList);
            } else {
                flowMapNode.setPortIn(new ArrayList<PortIn>());
            }
            JSONArray portOutArray = jsonObject.optJSONArray("portOut");
            if (portOutArray != null && portOutArray.length() > 0) {
                int length = portOutArray.length();
                List<PortOut> portOutList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    portOutList.add(onJsonFlowPortOut(portOutArray.optString(i)));
                }
                flowMapNode.setPortOut(portOutList);
            } else {
                flowMapNode.setPortOut(new ArrayList<PortOut>());
            }
            JSONArray logicGatesArray = jsonObject.optJSONArray("logicGates");
            if (logicGatesArray != null && logicGatesArray.length() > 0) {
                int length = logicGatesArray.length();
                List<FlowMapNodeLogicGates> flowMapNodeLogicGatesList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flowMapNodeLogicGatesList.add(onJsonFlowMapNodeLogicGates(logicGatesArray.optString(i)));
                }
                flowMapNode.setLogicGates(flowMapNodeLogicGatesList);
            } else {
                flowMapNode.setLogicGates(new ArrayList<FlowMapNodeLogicGates>());
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowMapNode;
    }

    /**
     * Flow map: its name, its entry string, and its own id, read from "_id" into flowMapId,
     * followed by its nodes.
     */
    public static FlowMap onJsonFlowMap(String json) {
        FlowMap flowMap = new FlowMap();
        if (TextUtils.isEmpty(json)) {
            return flowMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            flowMap.setName(jsonObject.optString("name"));
            flowMap.setEntry(jsonObject.optString("entry"));
            flowMap.setFlowMapId(jsonObject.optString("_id"));
            // Each node element goes through onJsonFlowMapNode, which in turn parses ports and
            // validators, so this loop builds the full graph of the map.
            JSONArray array = jsonObject.optJSONArray("nodes");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<FlowMapNode> flowMapNodes = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flowMapNodes.add(onJsonFlowMapNode(array.optString(i)));
                }
                flowMap.setNodes(flowMapNodes);
            } else {
                flowMap.setNodes(new ArrayList<FlowMapNode>());
            }

        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowMap;
    }

    /**
     * One flow: its ids, the android flag, and its node and logic-gate lists. Its flowMapId is
     * read from the key flowMapId, whereas onJsonFlowMap takes a map's id from "_id".
     */
    public static Flow onJsonFlows(String json) {
        Flow flows = new Flow();
        if (TextUtils.isEmpty(json)) {
            return flows;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            flows.set_id(jsonObject.optString("_id"));
            flows.setFlowMapId(jsonObject.optString("flowMapId"));
            flows.setResourceId(jsonObject.optString("resourceId"));
            flows.setAndroid(jsonObject.optBoolean("android"));
            // Flow nodes are parsed with onJsonFlowNode, not onJsonFlowMapNode, so flows and flow
            // maps carry different node types.
            JSONArray flowNodeArray = jsonObject.optJSONArray("nodes");
            if (flowNodeArray != null && flowNodeArray.length() > 0) {
                int length = flowNodeArray.length();
                List<FlowNode> flowNodes = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flowNodes.add(onJsonFlowNode(flowNodeArray.optString(i)));
                }
                flows.setNodes(flowNodes);
            } else {
                flows.setNodes(new ArrayList<FlowNode>());
            }
            JSONArray flowNodeLogicGatesArray = jsonObject.optJSONArray("logicGates");
            if (flowNodeLogicGatesArray != null && flowNodeLogicGatesArray.length() > 0) {
                int length = flowNodeLogicGatesArray.length();
                List<FlowNodeLogicGates> flowNodeLogicGatesList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flowNodeLogicGatesList.add(onJsonFlowNodeLogicGates(flowNodeLogicGatesArray.optString(i)));
                }
                flows.setLogicGates(flowNodeLogicGatesList);
            } else {
                flows.setLogicGates(new ArrayList<FlowNodeLogicGates>());
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flows;
    }

    /**
     * Produces the same VideoData as onJsonVideoData but from different keys: "type" goes into
     * status and "msg" holds the flow data. So {"type":"x","msg":{...}} and
     * {"status":"x","data":{...}} with the same inner object give equal results.
     */
    public static VideoData onJsonMQTTData(String json) {
        VideoData videoData = new VideoData();
        if (TextUtils.isEmpty(json)) {
            return videoData;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            videoData.setStatus(jsonObject.optString("type"));
            // optString re-serializes the msg object to text for onJsonFlowData; if msg is absent,
            // "" yields a blank FlowData rather than null.
            videoData.setFlowData(onJsonFlowData(jsonObject.optString("msg")));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return videoData;
    }

    /**
     * Reads "status" and hands the "data" object, as text, to onJsonFlowData. If data is absent,
     * optString gives "" and the flow data is a blank FlowData.
     */
    public static VideoData onJsonVideoData(String json) {
        VideoData videoData = new VideoData();
        if (TextUtils.isEmpty(json)) {
            return videoData;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            videoData.setStatus(jsonObject.optString("status"));
            videoData.setFlowData(onJsonFlowData(jsonObject.optString("data")));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return videoData;
    }

    /**
     * Assembles flow data: all flow maps first, then all flows, then the optional config and the
     * tracking strings. Maps and flows are parsed independently, and nothing here checks that a
     * flow's flowMapId matches a parsed map.
     */
    public static FlowData onJsonFlowData(String json) {
        FlowData flowData = new FlowData();
        if (TextUtils.isEmpty(json)) {
            return flowData;
        }
        try {
            JSONObject object = new JSONObject(json);
            // An absent or empty flowMaps array still sets an empty list, so a later flows error
            // cannot leave flowMap unset once this step has run.
            JSONArray flowMapArray = object.optJSONArray("flowMaps");
            if (flowMapArray != null && flowMapArray.length() > 0) {
                int length = flowMapArray.length();
                List<FlowMap> flowMaps = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flowMaps.add(onJsonFlowMap(flowMapArray.optString(i)));
                }
                flowData.setFlowMap(flowMaps);
            } else {
                flowData.setFlowMap(new ArrayList<FlowMap>());
            }
            // Each flow element is parsed by onJsonFlows; its failures stay inside that call, so
            // one bad flow does not stop the others.
            JSONArray flowsArray = object.optJSONArray("flows");
            if (flowsArray != null && flowsArray.length() > 0) {
                int length = flowsArray.length();
                List<Flow> flows = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    flows.add(onJsonFlows(flowsArray.optString(i)));
                }
                flowData.setFlows(flows);
            } else {
                flowData.setFlows(new ArrayList<Flow>());
            }
            // config is optional. Without it, the uncompatible flag and both preload lists are
            // never set and keep FlowData's own defaults.
            JSONObject config = object.optJSONObject("config");
            if (config != null) {
                // optBoolean gives false when hasUncompatibleFlows is absent inside config.
                flowData.setUncompatibleFlows(config.optBoolean("hasUncompatibleFlows"));
                JSONObject preloadUrlsObj = config.optJSONObject("preloadUrls");
                // pic and video are set only when preloadUrls is an object; within it, a missing
                // array becomes an empty list through onJsonListString.
                if (preloadUrlsObj != null) {
                    flowData.setPic(onJsonListString(preloadUrlsObj.optJSONArray("pic")));
                    flowData.setVideo(onJsonListString(preloadUrlsObj.optJSONArray("video")));
                }
            }
            // ad stays a raw JSONObject (null when absent); the remaining keys are copied as
            // strings, "" when absent.
            flowData.setAd(object.optJSONObject("ad"));
            flowData.setAdId(object.optString("adId"));
            flowData.setSsid(object.optString("ssid"));
            flowData.setAdFlowId(object.optString("adFlowId"));
            flowData.setTrack(object.optString("track"));
            flowData.setMilleQuery(object.optString("milleQuery"));
            flowData.setClickQuery(object.optString("clickQuery"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return flowData;
    }

    /**
     * Copies a JSON array into a list of strings in order. A null or empty array gives an empty
     * list, never null, and non-string elements come back as text, so 3 becomes "3".
     */
    private static List<String> onJsonListString(JSONArray jsonArray) {
        List<String> strings = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            String pic;
            for (int i = 0; i < length; i++) {
                pic = jsonArray.optString(i);
                strings.add(pic);
            }
        }
        return strings;
    }

    /**
     * Reads a version list nested as data.info. If "data" is missing or not an object, setNodes is
     * never called, unlike the empty-array case, which sets an empty list.
     */
    public static DownLoadVersion onJsonDownLoadVersion(String json) {
        DownLoadVersion downLoadVersion = new DownLoadVersion();
        if (TextUtils.isEmpty(json)) {
            return downLoadVersion;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                // Each info element is parsed by onJsonDownLoadVersionNode, which also serves
                // onJsonDownLoadUpdateVersion, so both layouts share one node format.
                JSONArray nodeArray = dataObj.optJSONArray("info");
                if (nodeArray != null && nodeArray.length() > 0) {
                    int length = nodeArray.length();
                    List<DownLoadVersionNode> nodeList = new LinkedList<>();
                    for (int i = 0; i < length; i++) {
                        nodeList.add(onJsonDownLoadVersionNode(nodeArray.optString(i)));
                    }
                    downLoadVersion.setNodes(nodeList);
                } else {
                    downLoadVersion.setNodes(new ArrayList<DownLoadVersionNode>());
                }
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return downLoadVersion;
    }

    /**
     * Returns the same type as onJsonDownLoadVersion, but here "data" itself is the node array,
     * e.g. {"data":[{"nodeName":"a","version":"2"}]} gives one node.
     */
    public static DownLoadVersion onJsonDownLoadUpdateVersion(String json) {
        DownLoadVersion downLoadVersion = new DownLoadVersion();
        if (TextUtils.isEmpty(json)) {
            return downLoadVersion;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If data is an object rather than an array, optJSONArray returns null and the node
            // list is set empty.
            JSONArray nodeArray = jsonObject.optJSONArray("data");
            if (nodeArray != null && nodeArray.length() > 0) {
                int length = nodeArray.length();
                List<DownLoadVersionNode> nodeList = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    nodeList.add(onJsonDownLoadVersionNode(nodeArray.optString(i)));
                }
                downLoadVersion.setNodes(nodeList);
            } else {
                downLoadVersion.setNodes(new ArrayList<DownLoadVersionNode>());
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return downLoadVersion;
    }

    /**
     * One downloadable item: name, CDN URL and version, all kept as strings, with "" for absent
     * keys.
     */
    public static DownLoadVersionNode onJsonDownLoadVersionNode(String json) {
        DownLoadVersionNode downLoadVersionNode = new DownLoadVersionNode();
        if (TextUtils.isEmpty(json)) {
            return downLoadVersionNode;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            downLoadVersionNode.setNodeName(jsonObject.optString("nodeName"));
            downLoadVersionNode.setCdnurl(jsonObject.optString("cdnurl"));
            downLoadVersionNode.setVersion(jsonObject.optString("version"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return downLoadVersionNode;
    }

    /**
     * Fills a view Attribute. Nearly every value is kept as a string, including numeric and
     * flag-like ones such as width, alpha or textBold, so {"width":120} stores "120". Only
     * maxWordCount is read as an int, several status maps stay raw JSONObjects, gradient is
     * parsed, and three arrays are copied at the end. The empty check wraps the try instead of
     * returning early, with the same blank result.
     */
    public static Attribute onJsonTipAttribute(String json) {
        Attribute attribute = new Attribute();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject attributeObject = new JSONObject(json);
                attribute.set_id(attributeObject.optString("_id"));
                attribute.setAccessLocationType(attributeObject.optString("accessLocationType"));
                attribute.setLimit(attributeObject.optString("limit"));
                attribute.setHidden(attributeObject.optString("hidden"));
                attribute.setLimitKey(attributeObject.optString("limitKey"));
                attribute.setHiddenKey(attributeObject.optString("hiddenKey"));
                attribute.setMainImage(attributeObject.optString("mainImage"));
                attribute.setPixelWidth(attributeObject.optString("pixelWidth"));
                attribute.setPixelHeight(attributeObject.optString("pixelHeight"));
                attribute.setShowIdKey(attributeObject.optString("showIdKey"));
                attribute.setClickIdKey(attributeObject.optString("clickIdKey"));
                attribute.setFlexibleForbiddenConfig(attributeObject.optString("flexibleForbiddenConfig"));
                attribute.setAdditionalForward(attributeObject.optString("additionalForward"));
                attribute.setAccessView(attributeObject.optString("accessView"));
                attribute.setAccessType(attributeObject.optString("accessType"));
                // optInt gives 0 when maxWordCount is absent, and also for a non-numeric string.
                attribute.setMaxWordCount(attributeObject.optInt("maxWordCount"));
                attribute.setX(attributeObject.optString("x"));
                attribute.setY(attributeObject.optString("y"));
                attribute.setWidth(attributeObject.optString("width"));
                attribute.setHeight(attributeObject.optString("height"));
                attribute.setRatio(attributeObject.optString("ratio"));
                attribute.setWhich(attributeObject.optString("which"));
                attribute.setRatioXY(attributeObject.optString("ratioXY"));
                attribute.setWhichXY(attributeObject.optString("whichXY"));
                attribute.setLocationType(attributeObject.optString("locationType"));
                attribute.setBackgroundColor(attributeObject.optString("backgroundColor"));
                attribute.setBackgroundKey(attributeObject.optString("backgroundKey"));
                attribute.setTextItalic(attributeObject.optString("textItalic"));
                attribute.setNumberOfLines(attributeObject.optString("numberOfLines"));
                attribute.setTextFontSize(attributeObject.optString("textFontSize"));
                attribute.setTextAlignment(attributeObject.optString("textAlignment"));
                attribute.setTextVerticalAlignment(attributeObject.optString("textVerticalAlignment"));
                // attributeStringList and the status objects below are kept as JSONObjects and not
                // parsed, so they are null when absent or when the value is not an object.
                attribute.setAttributeStringList(attributeObject.optJSONObject("attributeStringList"));
                attribute.setIsClickKey(attributeObject.optString("isClickKey"));
                attribute.setClickKey(attributeObject.optString("clickKey"));
                attribute.setTextBold(attributeObject.optString("textBold"));
                attribute.setTextColor(attributeObject.optString("textColor"));
                attribute.setContentMode(attributeObject.optString("contentMode"));
                attribute.setLoopViewKey(attributeObject.optString("loopViewKey"));
                attribute.setImageKey(attributeObject.optString("imageKey"));
                attribute.setTitleKey(attributeObject.optString("titleKey"));
                attribute.setClickType(attributeObject.optString("clickType"));
                attribute.setClick(attributeObject.optString("click"));
                attribute.setLinkType(attributeObject.optString("linkType"));
                attribute.setNormalStatus(attributeObject.optJSONObject("normalStatus"));
                attribute.setSelectedStatus(attributeObject.optJSONObject("selectedStatus"));
                attribute.setAdditionalAttribute(attributeObject.optJSONObject("additionalAttribute"));
                attribute.setClickStatus(attributeObject.optJSONObject("clickStatus"));
                attribute.setIsRoundRadii(attributeObject.optString("isRoundRadii"));
                attribute.setWhichRadii(attributeObject.optString("whichRadii"));
                attribute.setImageSelectedColor(attributeObject.optString("imageSelectedColor"));
                attribute.setUpVoteButtonImage(attributeObject.optString("upVoteButtonImage"));
                attribute.setUpVoteButtonSize(attributeObject.optString("upVoteButtonSize"));
                attribute.setUpVoteButtonScale(attributeObject.optString("upVoteButtonScale"));
                attribute.setImageNormalColor(attributeObject.optString("imageNormalColor"));
                attribute.setButtonImage(attributeObject.optString("buttonImage"));
                attribute.setVoteViewKey(attributeObject.optString("voteViewKey"));
                attribute.setAlpha(attributeObject.optString("alpha"));
                attribute.setCardGameKey(attributeObject.optString("cardGameKey"));
                attribute.setyKey(attributeObject.optString("yKey"));
                attribute.setxKey(attributeObject.optString("xKey"));
                attribute.setWidthKey(attributeObject.optString("widthKey"));
                attribute.setHeightKey(attributeObject.optString("heightKey"));
                attribute.setWhichKey(attributeObject.optString("whichKey"));
                attribute.setRatioKey(attributeObject.optString("ratioKey"));
                attribute.setAlphaKey(attributeObject.optString("alphaKey"));
                attribute.setClickOutKey(attributeObject.optString("clickOutKey"));
                attribute.setShouldInfiniteClick(attributeObject.optString("shouldInfiniteClick"));
                attribute.setRouter(attributeObject.optString("router"));
                attribute.setCount(attributeObject.optString("count"));
                attribute.setMaskToBounds(attributeObject.optString("maskToBounds"));
                attribute.setShadowRadius(attributeObject.optString("shadowRadius"));
                attribute.setText(attributeObject.optString("text"));
                attribute.setBorderWidth(attributeObject.optString("borderWidth"));
                attribute.setBorderColor(attributeObject.optString("borderColor"));
                attribute.setSequence(attributeObject.optString("sequence"));
                attribute.setDecimalDigits(attributeObject.optString("decimalDigits"));
                attribute.setPercentageSignSize(attributeObject.optString("percentageSignSize"));
                attribute.setAnimationProgress(attributeObject.optString("animationProgress"));
                attribute.setCarryMode(attributeObject.optString("carryMode"));
                attribute.setAdditionalBackward(attributeObject.optString("additionalBackward"));
                attribute.setHighlightedStatus(attributeObject.optJSONObject("highlightedStatus"));
                // With the key missing, onJsonGradient receives null and returns null, so the
                // gradient can be null while the other members are set.
                attribute.setGradient(onJsonGradient(attributeObject.optJSONObject("gradient")));
                //数组
                JSONArray carryUnitArray = attributeObject.optJSONArray("carryUnit");
                // Each array below is set only when it is present and non-empty; otherwise the
                // Attribute keeps its own default for that member.
                if (carryUnitArray != null) {
                    int length = carryUnitArray.length();
                    if (length > 0) {
                        String[] carryUnit = new String[length];
                        for (int i = 0; i < length; i++) {
                            carryUnit[i] = carryUnitArray.optString(i);
                        }
                        attribute.setCarryUnit(carryUnit);
                    }
                }
                // The numeric arrays use optDouble, so a non-numeric element becomes Float.NaN
                // instead of failing the parse: [2,"x"] gives {2.0f, NaN}.
                JSONArray shadowOffsetArray = attributeObject.optJSONArray("shadowOffset");
                if (shadowOffsetArray != null) {
                    int length = shadowOffsetArray.length();
                    if (length > 0) {
                        float[] shadowOffset = new float[length];
                        for (int i = 0; i < length; i++) {
                            shadowOffset[i] = (float) shadowOffsetArray.optDouble(i);
                        }
                        attribute.setShadowOffset(shadowOffset);
                    }
                }
                JSONArray radiiArray = attributeObject.optJSONArray("radii");
                if (radiiArray != null) {
                    int length = radiiArray.length();
                    if (length > 0) {
                        float[] radii = new float[length];
                        for (int i = 0; i < length; i++) {
                            radii[i] = (float) radiiArray.optDouble(i);
                        }
                        attribute.setRadii(radii);
                    }
                }
            } catch (Exception e) {
                // Failures in this method go only to the report hook; nothing is written through
                // NorvarexLog here.
                if (LocationPresenter.mPlatFrom != null) {
                    LocationPresenter.mPlatFrom.getReport().report(className, e);
                }
            }
        }
        return attribute;
    }

    /**
     * Builds a gradient from an object that has already been parsed. It returns null for a null
     * input and also when something throws, so callers get either a filled Gradient or null.
     */
    public static Gradient onJsonGradient(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            Gradient gradient = new Gradient();
            // onJsonGradientPoint returns a new Point even for a missing key, so both endpoints
            // are set to non-null points.
            gradient.setStartPoint(onJsonGradientPoint(object.optJSONObject("startPoint")));
            gradient.setEndPoint(onJsonGradientPoint(object.optJSONObject("endPoint")));
            // backgroundColors stays unset for a missing or empty array; the colors are kept as
            // strings in source order.
            JSONArray backgroundColorsArray = object.optJSONArray("backgroundColors");
            if (backgroundColorsArray != null) {
                int length = backgroundColorsArray.length();
                if (length > 0) {
                    String[] backgroundColors = new String[length];
                    for (int i = 0; i < length; i++) {
                        backgroundColors[i] = backgroundColorsArray.optString(i);
                    }
                    gradient.setBackgroundColors(backgroundColors);
                }
            }
            return gradient;
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return null;
    }

    /**
     * Reads x and y as floats. A null object gives a Point with its default fields, while a
     * present object that lacks "x" gives x = Float.NaN.
     */
    public static Point onJsonGradientPoint(JSONObject jsonObject) {
        Point point = new Point();
        if (jsonObject == null) {
            return point;
        }
        try {
            point.setX((float) jsonObject.optDouble("x"));
            point.setY((float) jsonObject.optDouble("y"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return point;

    }

    /**
     * Parses a summary response. status and msg are set first, so they survive the early returns
     * below.
     */
    public static Summary onJsonSummary(String json) {
        Summary summary = new Summary();
        if (TextUtils.isEmpty(json)) {
            return summary;
        }
        try {
            JSONObject object = new JSONObject(json);
            summary.setStatus(object.optString("status"));
            summary.setMsg(object.optString("msg"));
            JSONObject dataObj = object.optJSONObject("data");
            // With no "data" object, or with "ads" missing or empty, the method returns before
            // track and data are set.
            if (dataObj == null) {
                return summary;
            }
            JSONArray array = dataObj.optJSONArray("ads");
            if (array == null || array.length() <= 0) {
                return summary;
            }
            // track is read only after ads are known to be non-empty.
            summary.setTrack(dataObj.optString("track"));
            List<SummaryData> summaryDataList = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for an element that is not an object, and
                // onJsonSummaryData turns that into a blank SummaryData, so the list length
                // matches the ads array.
                summaryDataList.add(onJsonSummaryData(array.optJSONObject(i)));
            }
            summary.setData(summaryDataList);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return summary;
    }

    /**
     * Copies four string fields of one ad entry; a null object returns a blank SummaryData.
     */
    private static SummaryData onJsonSummaryData(JSONObject object) {
        SummaryData summaryData = new SummaryData();
        if (object == null) {
            return summaryData;
        }
        try {
            summaryData.setStartTime(object.optString("startTime"));
            summaryData.setEndTime(object.optString("endTime"));
            summaryData.setQuery(object.optString("query"));
            summaryData.setAdId(object.optString("adId"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return summaryData;
    }

    /**
     * Entry point for push payloads shaped {"msg":{"pushes":[...]}}. If "msg" or "pushes" is
     * absent, the next dereference throws a NullPointerException, which the catch logs and
     * reports, and the PushMsg is returned without setMsg being called. An empty pushes array sets
     * an empty list.
     */
    public static PushMsg onJsonPush(String json) {
        PushMsg pushMsg = new PushMsg();
        if (TextUtils.isEmpty(json)) {
            return pushMsg;
        }
        try {
            JSONObject object = new JSONObject(json).optJSONObject("msg");
            JSONArray array = object.optJSONArray("pushes");
            List<Pushe> pusheList = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Calls the private JSONObject overload of onJsonPush; an element that is not an
                // object arrives as null and becomes a blank Pushe.
                pusheList.add(onJsonPush(array.optJSONObject(i)));
            }
            pushMsg.setMsg(pusheList);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushMsg;
    }

    /**
     * One push entry. Times and counters such as onlineTime, duration and "__v" are kept as
     * strings.
     */
    private static Pushe onJsonPush(JSONObject object) {
        Pushe pushe = new Pushe();
        if (object == null) {
            return pushe;
        }
        try {
            pushe.setId(object.optString("_id"));
            pushe.setProject(object.optString("project"));
            pushe.setState(object.optString("state"));
            pushe.setTitle(object.optString("title"));
            pushe.setPushType(object.optString("pushType"));
            pushe.setOnlineTime(object.optString("onlineTime"));
            pushe.setOfflineTime(object.optString("offlineTime"));
            // The data object is used twice: it is parsed into PushData and also kept raw through
            // setDataJson, so both forms come from the same JSONObject.
            pushe.setData(onJsonPushData(object.optJSONObject("data")));
            pushe.setDataJson(object.optJSONObject("data"));
            pushe.setV(object.optString("__v"));
            pushe.setModified(object.optString("modified"));
            pushe.setCreated(object.optString("created"));
            pushe.setDuration(object.optString("duration"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushe;
    }

    /**
     * Push content. Each of banner, icon, link and image goes through its own helper, which
     * returns a new model even when its key is missing.
     */
    private static PushData onJsonPushData(JSONObject object) {
        PushData pushData = new PushData();
        if (object == null) {
            return pushData;
        }
        try {
            pushData.setBanner(onJsonBanner(object.optJSONObject("banner")));
            pushData.setIcon(onJsonPushIcon(object.optJSONObject("icon")));
            pushData.setLink(onJsonPushLink(object.optJSONObject("link")));
            pushData.setImage(onJsonPushImage(object.optJSONObject("image")));
            // content, title and _id are plain strings, "" when absent.
            pushData.setContent(object.optString("content"));
            pushData.setTitle(object.optString("title"));
            pushData.setId(object.optString("_id"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }

        return pushData;
    }

    /**
     * Image: "type" and "__type" are separate keys with separate setters, setType and setType_.
     */
    private static PushImage onJsonPushImage(JSONObject object) {
        PushImage pushImage = new PushImage();
        if (object == null) {
            return pushImage;
        }
        try {
            pushImage.setType(object.optString("type"));
            pushImage.setSrc(object.optString("src"));
            pushImage.setType_(object.optString("__type"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushImage;
    }

    /**
     * Link: the URL and "__type"; absent keys give "".
     */
    private static PushLink onJsonPushLink(JSONObject object) {
        PushLink pushLink = new PushLink();
        if (object == null) {
            return pushLink;
        }
        try {
            pushLink.setUrl(object.optString("url"));
            pushLink.setType_(object.optString("__type"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushLink;
    }

    /**
     * Reads the src and type keys of an icon into a PushIcon; absent keys give "".
     */
    private static PushIcon onJsonPushIcon(JSONObject object) {
        PushIcon pushIcon = new PushIcon();
        if (object == null) {
            return pushIcon;
        }
        try {
            pushIcon.setType_(object.optString("type"));
            pushIcon.setSrc(object.optString("src"));
            pushIcon.setType_(object.optString("__type"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushIcon;
    }

    /**
     * Banner: the same three keys as PushImage ("type", "src", "__type"), each sent to its own
     * setter.
     */
    private static PushBanner onJsonBanner(JSONObject object) {
        PushBanner pushBanner = new PushBanner();
        if (object == null) {
            return pushBanner;
        }
        try {
            pushBanner.setType(object.optString("type"));
            pushBanner.setSrc(object.optString("src"));
            pushBanner.setType_(object.optString("__type"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return pushBanner;
    }

    /**
     * Parses a view tree description: the "constructor" object becomes the root TreeStruct, "anim"
     * becomes the animation map, and "effect" stays a raw JSONObject. node, version, sizefit and
     * theme are plain strings.
     */
    public static Tree onJsonTree(String json) {
        Tree tree = new Tree();
        if (TextUtils.isEmpty(json)) {
            return tree;
        }
        try {
            JSONObject object = new JSONObject(json);
            tree.setNode(object.optString("node"));
            tree.setVersion(object.optString("version"));
            tree.setSizefit(object.optString("sizefit"));
            tree.setTheme(object.optString("theme"));
            // optString passes the nested object as text to onJsonTreeStruct; a missing
            // constructor gives "" and a blank root.
            tree.setTreeStruct(onJsonTreeStruct(object.optString("constructor")));
            tree.setAnimStruct(onJsonAnimStruct(object.optString("anim")));
            tree.setEffect(object.optJSONObject("effect"));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return tree;
    }

    /**
     * Recursive: each element of "children" is parsed by this same method, so the returned
     * TreeStruct holds the whole subtree. "attribute" is kept as its JSON text and not parsed
     * here.
     */
    private static TreeStruct onJsonTreeStruct(String json) {
        TreeStruct treeStruct = new TreeStruct();
        if (TextUtils.isEmpty(json)) {
            return treeStruct;
        }
        try {
            JSONObject object = new JSONObject(json);
            treeStruct.setConstructor(object.optString("constructor"));
            treeStruct.setAttribute_str(object.optString("attribute"));
            // A missing or empty children array still leaves children set to an empty list once
            // the object has parsed.
            JSONArray array = object.optJSONArray("children");
            List<TreeStruct> treeStructList = new ArrayList<>();
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    treeStructList.add(onJsonTreeStruct(array.optString(i)));
                }
                treeStruct.setChildren(treeStructList);
            }
            treeStruct.setChildren(treeStructList);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return treeStruct;
    }

    //-------------anim
    private static AnimStruct onJsonAnimStruct(String json) {
        // The anim object is a map whose keys come from the payload, and each key becomes one
        // AnimStructType. A HashMap holds them, so the source order of the keys is not kept.
        AnimStruct animStruct = new AnimStruct();
        if (TextUtils.isEmpty(json)) {
            return animStruct;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, AnimStructType> animStructTypeList = new HashMap<>();
            // keys() covers every top-level member. A value that is not an object fails to parse
            // in the child parser and becomes a blank AnimStructType.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                animStructTypeList.put(key, onJsonAnimStructType(object.optString(key)));
            }
            animStruct.setAnimStructType(animStructTypeList);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return animStruct;
    }

    /**
     * Splits an animation entry into appear and disappear groups. A missing group arrives as ""
     * and becomes a blank AnimStructGroup, so neither group is null.
     */
    private static AnimStructType onJsonAnimStructType(String json) {
        AnimStructType animStructType = new AnimStructType();
        if (TextUtils.isEmpty(json)) {
            return animStructType;
        }
        try {
            JSONObject object = new JSONObject(json);
            animStructType.setAppear(onJsonAnimStructGroup(object.optString("appear")));
            animStructType.setDisappear(onJsonAnimStructGroup(object.optString("disappear")));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return animStructType;
    }

    /**
     * A group holds a "finish" string and a "data" map of views.
     */
    private static AnimStructGroup onJsonAnimStructGroup(String json) {
        AnimStructGroup animStructGroup = new AnimStructGroup();
        if (TextUtils.isEmpty(json)) {
            return animStructGroup;
        }
        try {
            JSONObject object = new JSONObject(json);
            animStructGroup.setFinish(object.optString("finish"));
            // The data object is passed on as text and split by key in onJsonAnimStructData.
            animStructGroup.setData(onJsonAnimStructData(object.optString("data")));
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return animStructGroup;
    }

    /**
     * Like onJsonAnimStruct, each key of the data object maps to one AnimStructView in a HashMap.
     * The map is created before the try, but setAnimStructView runs only if the object parsed.
     */
    private static AnimStructData onJsonAnimStructData(String json) {
        AnimStructData animStructData = new AnimStructData();
        if (TextUtils.isEmpty(json)) {
            return animStructData;
        }
        HashMap<String, AnimStructView> animStructViewList = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                animStructViewList.put(key, onJsonAnimStructView(object.optString(key)));
            }
            animStructData.setAnimStructView(animStructViewList);
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return animStructData;
    }

    /**
     * The anchor defaults to the center (0.5, 0.5) only when anchorPoint is absent or empty. A
     * present object that lacks "x" or "y" gives Float.NaN on that axis, and a malformed string
     * leaves AnchorPoint's own defaults.
     */
    private static AnchorPoint onJsonAnchorPoint(String json) {
        AnchorPoint anchorPoint = new AnchorPoint();
        if (TextUtils.isEmpty(json)) {
            anchorPoint.setX(0.5f);
            anchorPoint.setY(0.5f);
        } else {
            try {
                JSONObject object = new JSONObject(json);
                anchorPoint.setX((float) object.optDouble("x"));
                anchorPoint.setY((float) object.optDouble("y"));
            } catch (Exception e) {
                NorvarexLog.e(className, e);
                if (LocationPresenter.mPlatFrom != null) {
                    LocationPresenter.mPlatFrom.getReport().report(className, e);
                }
            }
        }
        return anchorPoint;
    }

    /**
     * One animation step, possibly nested: "animates" holds child views parsed by this same
     * method, so a group animation forms a tree. The keys KeyPath and Axis are read with capital
     * letters.
     */
    private static AnimStructView onJsonAnimStructView(String json) {
        AnimStructView animStructView = new AnimStructView();
        if (TextUtils.isEmpty(json)) {
            return animStructView;
        }
        try {
            JSONObject object = new JSONObject(json);
            animStructView.setType(object.optString("type"));
            animStructView.setName(object.optString("name"));
            animStructView.setKeyPath(object.optString("KeyPath"));
            // An empty or absent basicValue falls back to the string "1"; a numeric value such as
            // 0.5 is stored as "0.5".
            if (TextUtils.isEmpty(object.optString("basicValue"))) {
                animStructView.setBasicValue("1");
            } else {
                animStructView.setBasicValue(object.optString("basicValue"));
            }
            animStructView.setAxis(object.optString("Axis"));
            // duration is a float taken from optDouble, so an absent duration becomes Float.NaN,
            // not 0.
            animStructView.setDuration((float) object.optDouble("duration"));
            // The anchor is always set: an absent key gives "", which onJsonAnchorPoint turns into
            // the center point.
            animStructView.setAnchorPoint(onJsonAnchorPoint(object.optString("anchorPoint")));
            // animates ends up as an empty list when the key is missing or empty, and as one child
            // per element otherwise.
            JSONArray array = object.optJSONArray("animates");
            ArrayList<AnimStructView> animStructViewList = new ArrayList<>();
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    animStructViewList.add(onJsonAnimStructView(array.optString(i)));
                }
                animStructView.setAnimates(animStructViewList);
            }
            animStructView.setAnimates(animStructViewList);
            // values and times are set only for non-empty arrays, and non-numeric elements become
            // NaN. The two arrays are read independently, so their lengths are whatever the
            // payload gives.
            JSONArray valuesArray = object.optJSONArray("values");
            if (valuesArray != null) {
                int length = valuesArray.length();
                if (length > 0) {
                    float[] values = new float[length];
                    for (int i = 0; i < length; i++) {
                        values[i] = (float) valuesArray.optDouble(i);
                    }
                    animStructView.setValues(values);
                }
            }
            JSONArray timesArray = object.optJSONArray("times");
            if (timesArray != null) {
                int length = timesArray.length();
                if (length > 0) {
                    float[] values = new float[length];
                    for (int i = 0; i < length; i++) {
                        values[i] = (float) timesArray.optDouble(i);
                    }
                    animStructView.setTimes(values);
                }
            }
            // An absent or empty timeFunction array leaves timeFunction unset, so there is no
            // "Default" entry in that case.
            JSONArray timeFunctionArray = object.optJSONArray("timeFunction");
            if (timeFunctionArray != null) {
                int length = timeFunctionArray.length();
                if (length > 0) {
                    // The result has one more slot than the input: index 0 is always "Default" and
                    // input element i lands at i + 1, so ["easeIn","linear"] gives
                    // {"Default","easeIn","linear"}.
                    String[] timeFunctions = new String[length + 1];
                    timeFunctions[0] = "Default";
                    for (int i = 1; i < length + 1; i++) {
                        timeFunctions[i] = timeFunctionArray.optString(i - 1);
                    }
                    animStructView.setTimeFunction(timeFunctions);
                }
            }
        } catch (Exception e) {
            NorvarexLog.e(className, e);
            if (LocationPresenter.mPlatFrom != null) {
                LocationPresenter.mPlatFrom.getReport().report(className, e);
            }
        }
        return animStructView;
    }
}
