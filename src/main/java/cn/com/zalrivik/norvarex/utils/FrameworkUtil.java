package cn.com.zalrivik.norvarex.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.com.zalrivik.norvarex.constuct.Flow;
import cn.com.zalrivik.norvarex.constuct.FlowData;
import cn.com.zalrivik.norvarex.constuct.FlowMap;
import cn.com.zalrivik.norvarex.constuct.FlowMapNode;
import cn.com.zalrivik.norvarex.constuct.FlowNode;
import cn.com.zalrivik.norvarex.constuct.NewFlowData;
import cn.com.zalrivik.norvarex.constuct.NewFlowNode;
import cn.com.zalrivik.norvarex.constuct.PortIn;
import cn.com.zalrivik.norvarex.constuct.PortOut;
import cn.com.zalrivik.norvarex.constuct.TimeNode;

/**
 * Turns the flow data of the server into what the presenter shows: each flow joined with its flow
 * map, the framework files the flows need, and the time nodes of their entry nodes.
 * <p>
 * An entry node is one that no port of its flow leads to (the others are reached by a click,
 * LocationPresenter.skipNode). Its time window is the node's "keyframes": a JSON array of times in
 * ms (numbers or {"time": ms}), the first being the start and the last the end; a node without
 * keyframes shows for the whole video.
 */
public class FrameworkUtil {

    /**
     * How long an overlay pushed by MQTT stays when its node gives no window, in ms.
     */
    private static final int MQTT_DEFAULT_DURATION = 15000;

    /**
     * The names of the framework files of every node: nodeType, or nodeType_themeName.
     */
    public static Set<String> checkFramework(FlowData flowData) {
        // A set, so nodes sharing a type and theme yield one name. No order is kept.
        Set<String> names = new HashSet<>();
        // Null input gives an empty set, which isCache treats as fully cached.
        if (flowData == null || flowData.getFlowMap() == null) {
            return names;
        }
        for (FlowMap flowMap : flowData.getFlowMap()) {
            if (flowMap.getNodes() == null) {
                continue;
            }
            for (FlowMapNode node : flowMap.getNodes()) {
                // Nodes without a type are skipped. Type "T" with theme "dark" gives "T_dark".
                String name = frameworkName(node);
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static String frameworkName(FlowMapNode node) {
        if (node == null || TextUtils.isEmpty(node.getNodeType())) {
            return null;
        }
        // An empty theme gives the bare type name, with no trailing "_".
        if (TextUtils.isEmpty(node.getThemeName())) {
            return node.getNodeType();
        }
        return node.getNodeType() + "_" + node.getThemeName();
    }

    /**
     * Each flow joined with its flow map; a flow node without a map node is left out.
     */
    public static List<NewFlowData> checkNewFlowData(FlowData flowData) {
        List<NewFlowData> result = new ArrayList<>();
        if (flowData == null || flowData.getFlows() == null) {
            return result;
        }
        for (Flow flow : flowData.getFlows()) {
            FlowMap flowMap = findFlowMap(flowData.getFlowMap(), flow.getFlowMapId());
            // A flow whose map is missing, or whose node list is null, is dropped whole. An empty
            // node list is kept.
            if (flowMap == null || flow.getNodes() == null) {
                continue;
            }
            NewFlowData newFlowData = new NewFlowData();
            newFlowData.setId(flow.get_id());
            newFlowData.setFlowMapId(flow.getFlowMapId());
            newFlowData.setResourceId(flow.getResourceId());
            // Ad fields of the whole response are copied to every flow.
            newFlowData.setAd(flowData.getAd());
            newFlowData.setAdId(flowData.getAdId());
            List<NewFlowNode> nodes = new ArrayList<>();
            for (FlowNode flowNode : flow.getNodes()) {
                // Matched by nodeId. The first map node with that id wins.
                FlowMapNode flowMapNode = findFlowMapNode(flowMap, flowNode.getNodeId());
                if (flowMapNode == null) {
                    continue;
                }
                NewFlowNode newFlowNode = new NewFlowNode();
                newFlowNode.setFlowNode(flowNode);
                newFlowNode.setFlowMapNode(flowMapNode);
                nodes.add(newFlowNode);
            }
            // A flow whose nodes all lack map nodes is still kept, with an empty list.
            newFlowData.setNodes(nodes);
            result.add(newFlowData);
        }
        return result;
    }

    private static FlowMap findFlowMap(List<FlowMap> flowMaps, String flowMapId) {
        if (flowMaps == null) {
            return null;
        }
        for (FlowMap flowMap : flowMaps) {
            // TextUtils.equals counts two nulls as equal, so a flow with no map id joins the first
            // map with no id.
            if (TextUtils.equals(flowMap.getFlowMapId(), flowMapId)) {
                return flowMap;
            }
        }
        return null;
    }

    private static FlowMapNode findFlowMapNode(FlowMap flowMap, String nodeId) {
        // flowMap must be non-null; checkNewFlowData checks it before calling.
        if (flowMap.getNodes() == null) {
            return null;
        }
        for (FlowMapNode node : flowMap.getNodes()) {
            if (TextUtils.equals(node.getNodeId(), nodeId)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The time nodes of the entry nodes, shown at their window of the video.
     */
    public static List<TimeNode> checkTimeNode(List<NewFlowData> flows) {
        List<TimeNode> timeNodes = new ArrayList<>();
        if (flows == null) {
            return timeNodes;
        }
        for (NewFlowData flow : flows) {
            for (NewFlowNode node : entryNodes(flow)) {
                // The end is Integer.MAX_VALUE when the window is open, which means the whole
                // video.
                int[] window = window(node.getFlowNode());
                TimeNode timeNode = newTimeNode(flow, node);
                timeNode.setStartTime(window[0]);
                timeNode.setEndTime(window[1]);
                timeNodes.add(timeNode);
            }
        }
        return timeNodes;
    }

    /**
     * As checkTimeNode, for the server-scheduled ads.
     */
    public static List<TimeNode> checkAdsTimeNode(List<NewFlowData> flows) {
        // Marks the list checkTimeNode built; nothing else differs.
        List<TimeNode> timeNodes = checkTimeNode(flows);
        for (TimeNode timeNode : timeNodes) {
            timeNode.setAds(true);
        }
        return timeNodes;
    }

    /**
     * The time nodes of a flow pushed by MQTT: shown at once, their end time being how long they
     * stay (ms), counted down by the presenter.
     */
    public static List<TimeNode> checkMqttTimeNode(List<NewFlowData> flows) {
        List<TimeNode> timeNodes = new ArrayList<>();
        if (flows == null) {
            return timeNodes;
        }
        for (NewFlowData flow : flows) {
            for (NewFlowNode node : entryNodes(flow)) {
                int[] window = window(node.getFlowNode());
                TimeNode timeNode = newTimeNode(flow, node);
                timeNode.setMqtt(true);
                // Start 0 means show at once. The end holds a duration, not a video time.
                timeNode.setStartTime(0);
                // An open, empty or reversed window lasts 15000 ms. Keyframes [3000, 8000] give
                // 5000, and a single keyframe gives 15000.
                timeNode.setEndTime(window[1] == Integer.MAX_VALUE || window[1] <= window[0]
                        ? MQTT_DEFAULT_DURATION : window[1] - window[0]);
                timeNodes.add(timeNode);
            }
        }
        return timeNodes;
    }

    private static TimeNode newTimeNode(NewFlowData flow, NewFlowNode node) {
        TimeNode timeNode = new TimeNode();
        FlowNode flowNode = node.getFlowNode();
        // Uses the flow node's _id, or its nodeId when _id is empty.
        timeNode.setId(TextUtils.isEmpty(flowNode.get_id()) ? flowNode.getNodeId() : flowNode.get_id());
        timeNode.setNode(node);
        timeNode.setOrderFlowData(flow);
        timeNode.setPopUpFlag(true);
        return timeNode;
    }

    /**
     * Two passes. The first collects every port any node's outputs lead to. The second keeps the
     * nodes none of whose input ports is in that set. A node without input ports is always an
     * entry. If every node is reached, as in a closed cycle, none is returned.
     */
    private static List<NewFlowNode> entryNodes(NewFlowData flow) {
        List<NewFlowNode> entries = new ArrayList<>();
        if (flow == null || flow.getNodes() == null) {
            return entries;
        }
        Set<String> targets = new HashSet<>();
        for (NewFlowNode node : flow.getNodes()) {
            // Never null for lists built by checkNewFlowData, which skips nodes without a map
            // node.
            List<PortOut> portOuts = node.getFlowMapNode().getPortOut();
            if (portOuts == null) {
                continue;
            }
            for (PortOut portOut : portOuts) {
                // Empty targets are never added, so an input port with an empty or null id never
                // counts as reached.
                if (!TextUtils.isEmpty(portOut.getToPort())) {
                    targets.add(portOut.getToPort());
                }
            }
        }
        for (NewFlowNode node : flow.getNodes()) {
            boolean reached = false;
            List<PortIn> portIns = node.getFlowMapNode().getPortIn();
            if (portIns != null) {
                for (PortIn portIn : portIns) {
                    if (targets.contains(portIn.getPortId())) {
                        reached = true;
                        break;
                    }
                }
            }
            if (!reached) {
                entries.add(node);
            }
        }
        return entries;
    }

    /**
     * {start, end} in ms from the node's keyframes; {0, Integer.MAX_VALUE} when it has none.
     */
    private static int[] window(FlowNode flowNode) {
        int[] window = {0, Integer.MAX_VALUE};
        String keyframes = flowNode != null ? flowNode.getKeyframes() : null;
        if (TextUtils.isEmpty(keyframes)) {
            return window;
        }
        try {
            JSONArray array = new JSONArray(keyframes);
            // An empty array is treated like having no keyframes.
            if (array.length() == 0) {
                return window;
            }
            // Only the first and last entries count, and they are not sorted. [5000, 1000] gives
            // start 5000 and end 1000.
            window[0] = time(array, 0);
            // A single keyframe sets the start and leaves the end open.
            window[1] = array.length() > 1 ? time(array, array.length() - 1) : Integer.MAX_VALUE;
        } catch (Exception e) {
            return new int[]{0, Integer.MAX_VALUE};
        }
        return window;
    }

    private static int time(JSONArray array, int index) {
        JSONObject object = array.optJSONObject(index);
        // Objects give their "time", other entries their int value. A missing or non-numeric value
        // reads as 0.
        return object != null ? object.optInt("time") : array.optInt(index);
    }

    /**
     * Whether every named framework file is in the cache; the missing names are added to
     * errorFramework (once each).
     */
    public static boolean isCache(Context context, Set<String> names, List<String> errorFramework) {
        // Null names count as all cached, and so does an empty set.
        if (names == null) {
            return true;
        }
        boolean all = true;
        // No early return: every name is checked, so every missing one is recorded.
        for (String name : names) {
            if (!new File(FileUtil.getCachePath(context) + name).isFile()) {
                all = false;
                // The contains check keeps errorFramework free of duplicates across calls. A null
                // list only skips the recording.
                if (errorFramework != null && !errorFramework.contains(name)) {
                    errorFramework.add(name);
                }
            }
        }
        return all;
    }
}
