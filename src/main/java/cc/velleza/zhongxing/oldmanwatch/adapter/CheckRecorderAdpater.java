/*
 * Builds an expandable list of attendance records from the local database for the current device,
 * split into up to three day-based groups, each with a date header. Loading happens in
 * notifyDataSetChanged, which resets the lists and flags and then runs initData. initData finds
 * the newest matching message, queries every matching message from midnight two days before it up
 * to 23:59:59 on its day, and sorts each one into a child list by the day it falls on. A bucket's
 * header is added when the bucket gets its first record, and the non-empty child lists are
 * appended afterwards in bucket order. Each child is a map whose "data" entry holds the JSONObject
 * that getChildView reads to set the title, content and icon.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX002COWResult;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRecorderAdpater extends BaseExpandableListAdapter {
    private Context context = null;
    /**
     * This holds only the non-empty buckets. getChild and getChildrenCount index it by group
     * position.
     */
    private List<List<Map<String, Object>>> expandList = null;
    /**
     * itemList1 holds records from the newest record's day, itemList2 those from the day before,
     * and itemList3 the rest.
     */
    private List<Map<String, Object>> itemList1 = null;
    private List<Map<String, Object>> itemList2 = null;
    private List<Map<String, Object>> itemList3 = null;
    private List<String> groupList = null;
    private List<MG_UserMsgM> Mylist = null;
    private String school_check;
    /**
     * Each flag stays true until its bucket's header has been added, so every bucket gets one
     * header per load.
     */
    private boolean firstflag = true;
    private boolean secondflag = true;
    private boolean thirdflag = true;

    public CheckRecorderAdpater(Context context) {
        this.context = context;
        groupList = new ArrayList<String>();
        itemList1 = new ArrayList<Map<String, Object>>();
        itemList2 = new ArrayList<Map<String, Object>>();
        itemList3 = new ArrayList<Map<String, Object>>();
        expandList = new ArrayList<List<Map<String, Object>>>();
        Mylist = new ArrayList<MG_UserMsgM>();

    }

    public CheckRecorderAdpater(Context context, List<MG_UserMsgM> message) {
        this(context);
        Mylist = message;
    }

    public void setList(List<MG_UserMsgM> message) {
        Mylist = message;
    }

    /**
     * The constructors do not load anything, so groupList stays empty and no groups show until
     * this runs.
     */
    @Override
    public void notifyDataSetChanged() {
        // The item lists, groupList and the first/second/third flags are reset, so group headers
        // are rebuilt on every load.
        itemList1.clear();
        itemList2.clear();
        itemList3.clear();
        groupList.clear();
        firstflag = true;
        secondflag = true;
        thirdflag = true;
        initData();

        super.notifyDataSetChanged();
    }

    private void initData() {
        // A new outer list is made on each load, while the three bucket lists are reused after
        // being cleared.
        expandList = new ArrayList<List<Map<String, Object>>>();
        SHX002COWResult.SHX002COW shx002cow = new SHX002COWResult.SHX002COW();
        // The device serial number fills the From, To and UserId conditions in both queries.
        String softPackageId = VellezaConfig.getCurDeviceSerialnumber();
        DBManager db = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION,1);

        // Sorting by creation time descending with the limit "0,1" fetches only the newest
        // matching record, which fixes the three-day window.
        List<MG_UserMsgM> list = db.findByCondition(
                MG_UserMsgM.class, true, null,
                "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc = ? and S520WATCH_UserId=?",
                new String[]{softPackageId, softPackageId, "[SHX520_0084_Cow]", softPackageId}, null, null,
                "S520WATCH_CreateTime desc", "0,1");
        // If no record matches, both groupList and expandList stay empty.
        if (list != null && !list.isEmpty()) {
            Locale locale_diff = Locale.CHINESE;
            String language = context.getResources().getConfiguration().locale.getLanguage();
            String country = context.getResources().getConfiguration().locale.getCountry();
            SimpleDateFormat sdf = null;
            // Only Chinese locales get a SimpleDateFormat. For any other language sdf stays null,
            // and the headers fall back to the %tc form further down.
            if ("zh".equals(language)) {
                if ("CN".equals(country)) {
                    locale_diff = Locale.CHINESE;
                } else {
                    locale_diff = Locale.TRADITIONAL_CHINESE;
                }
                sdf = new SimpleDateFormat("MM月dd日   E", locale_diff);

            } else if ("en".equals(language)) {
                locale_diff = Locale.ENGLISH;
            }
            // If the newest record is on day D, time_latest becomes D 23:59:59. The same calendar
            // is then moved back two days and set to midnight, so time_2day_before is D−2 00:00:00
            // and the query spans three calendar days.
            Calendar calLatest = Calendar.getInstance();
            calLatest.setTime(list.get(0).getCreateTime());
            calLatest.set(Calendar.HOUR_OF_DAY, 23);
            calLatest.set(Calendar.MINUTE, 59);
            calLatest.set(Calendar.SECOND, 59);
            Date date_latest = calLatest.getTime();
            String time_latest = DateUtil.format("yyyy-MM-dd HH:mm:ss ", calLatest.getTime());
            calLatest.add(Calendar.DAY_OF_YEAR, -2);
            calLatest.set(Calendar.HOUR_OF_DAY, 0);
            calLatest.set(Calendar.MINUTE, 0);
            calLatest.set(Calendar.SECOND, 0);
            String time_2day_before = DateUtil.format("yyyy-MM-dd HH:mm:ss ", calLatest.getTime());

            List<MG_UserMsgM> mList = db.findByCondition(MG_UserMsgM.class, true, null,
                    "S520WATCH_From=? and S520WATCH_To=?  and S520WATCH_Desc = ? and S520WATCH_UserId=? and datetime(S520WATCH_CreateTime) >= datetime(?) and datetime(S520WATCH_CreateTime) <= datetime(?) ",
                    new String[]{softPackageId, softPackageId, "[SHX520_0084_Cow]", softPackageId, time_2day_before, time_latest}, null, null,
                    "S520WATCH_CreateTime desc", null);
            MG_UserMsgM mg = new MG_UserMsgM();
            Date date = null;
            Calendar cal = Calendar.getInstance();
            // cal_yesterday ends up at D−1 23:59:59 and cal_before_yesterday at D−2 23:59:59.
            // These are the bucket boundaries.
            Calendar cal_yesterday = Calendar.getInstance();
            cal_yesterday.setTime(date_latest);
            cal_yesterday.add(Calendar.DATE, -1);
            cal_yesterday.add(Calendar.HOUR, 0);
            cal_yesterday.add(Calendar.MINUTE, 0);
            cal_yesterday.add(Calendar.SECOND, 0);
            Calendar cal_before_yesterday = (Calendar) cal_yesterday.clone();
            cal_before_yesterday.add(Calendar.DATE, -1);
            Calendar cal_latest = Calendar.getInstance();
            cal_latest.setTime(date_latest);
            // Results come newest first, so the first record placed in a bucket is its newest and
            // supplies the header's date.
            for (int i = 0; i < mList.size(); i++) {
                mg = mList.get(i);
                date = mg.getCreateTime();
                cal.setTime(date);

                // Only times strictly between D−1 23:59:59 and D 23:59:59 count as day D. A record
                // stamped exactly on a boundary falls through to the last branch.
                if (cal.before(cal_latest) && cal.after(cal_yesterday)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("content", mg.getContext());
                    map.put("title", mg.getTitle());

                    // getLocalStateData turns the stored content data and creation time into the
                    // JSON that getChildView reads.
                    JSONObject jsonObject = shx002cow.getLocalStateData(mg.getContextData(), mg.getCreateTime());
                    map.put("data", jsonObject);
                    itemList1.add(map);
                    if (firstflag) {
                        school_check = context.getResources().getString(R.string.attendance_records);
                        if (null != sdf) {
                            groupList.add(school_check + "   " + sdf.format(date));
                        } else {
                            String time = "";
                            // The English %tc form starts with the weekday, month name and day of
                            // month. Keeping the first three space-separated fields yields a
                            // header date in that order.
                            String timeStr = String.format(Locale.ENGLISH, "%tc", date);
                            String[] timeSection = timeStr.split(" ");
                            for (int k = 0; k < 3; k++) {
                                time += timeSection[k] + " ";
                            }
                            groupList.add(school_check + "   " + time);
                        }
                        firstflag = false;
                    }
                } else if (cal.before(cal_yesterday) && cal.after(cal_before_yesterday)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("content", mg.getContext());
                    map.put("title", mg.getTitle());
                    JSONObject jsonObject = shx002cow.getLocalStateData(mg.getContextData(), mg.getCreateTime());
                    map.put("data", jsonObject);
                    itemList2.add(map);
                    if (secondflag) {
                        school_check = context.getResources().getString(R.string.attendance_records);
                        if (null != sdf) {
                            groupList.add(school_check + "   " + sdf.format(date));
                        } else {
                            String time = "";
                            String timeStr = String.format(Locale.ENGLISH, "%tc", date);
                            String[] timeSection = timeStr.split(" ");
                            for (int k = 0; k < 3; k++) {
                                time += timeSection[k] + " ";
                            }
                            groupList.add(school_check + "   " + time);
                        }
                        secondflag = false;
                    }
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("content", mg.getContext());
                    map.put("title", mg.getTitle());
                    JSONObject jsonObject = shx002cow.getLocalStateData(mg.getContextData(), mg.getCreateTime());
                    map.put("data", jsonObject);
                    itemList3.add(map);
                    if (thirdflag) {
                        school_check = context.getResources().getString(R.string.attendance_records);
                        if (null != sdf) {
                            groupList.add(school_check + "   " + sdf.format(date));
                        } else {
                            String time = "";
                            String timeStr = String.format(Locale.ENGLISH, "%tc", date);
                            String[] timeSection = timeStr.split(" ");
                            for (int k = 0; k < 3; k++) {
                                time += timeSection[k] + " ";
                            }
                            groupList.add(school_check + "   " + time);
                        }
                        thirdflag = false;
                    }
                }
            }

            // Only non-empty child lists are added, matching the headers added to groupList.
            if (!itemList1.isEmpty()) {
                expandList.add(itemList1);
            }
            if (!itemList2.isEmpty()) {
                expandList.add(itemList2);
            }
            if (!itemList3.isEmpty()) {
                expandList.add(itemList3);
            }
        }
    }

    public List<List<Map<String, Object>>> getList() {
        return expandList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expandList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandlistview_check, parent, false);
            holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView_expandlistview_pic));
            holder.textView_title = ((TextView) convertView.findViewById(R.id.textView_expandlistview_title));
            holder.textView_content = ((TextView) convertView.findViewById(R.id.textView_expandlistview_content));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Only the "data" entry is read when a child row is drawn.
        Map<String, Object> map = (Map) getChild(groupPosition, childPosition);
        JSONObject mJsonObject = (JSONObject) map.get("data");

        String title;
        // If any of the four keys is missing, the exception is printed and the row is returned
        // without new text or icon, so a reused view keeps what it showed before.
        try {
            title = mJsonObject.getString("title");
            String content = mJsonObject.getString("context");
            boolean isWarn = mJsonObject.getBoolean("isWarn");
            int type = mJsonObject.getInt("type");

            holder.textView_title.setText(title);
            holder.textView_content.setText(content);

            // The warning icon wins over the type. Type 1 shows the in icon, type 2 the out icon,
            // and any other type leaves the icon unchanged.
            if (isWarn) {
                holder.imageView.setImageResource(R.drawable.kq_warn);
            } else {
                if (type == 1) {
                    holder.imageView.setImageResource(R.drawable.kq_in);
                } else if (type == 2) {
                    holder.imageView.setImageResource(R.drawable.kq_out);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups are counted from groupList but children from expandList, so the two lists must
        // have the same number of entries.
        return expandList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are built in code rather than inflated, and a reused header view is cast back to
        // TextView.
        TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
        textView.setBackgroundColor(Color.WHITE);
        String str_group = groupList.get(groupPosition).toString();

        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(18);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        // The padding values are given in dp and converted to pixels by ScreenUtils.dip2px.
        textView.setPadding(ScreenUtils.dip2px(context, 30), ScreenUtils.dip2px(context, 20),
                ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 20));
        textView.setText(str_group);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * This reports non-empty even when no groups were loaded.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    /**
     * This caches the three child views of a record row so each is looked up only once per view.
     */
    class ItemHolder {
        private TextView textView_title = null;
        private TextView textView_content = null;
        private ImageView imageView = null;
    }

    class GroupHolder {
        private TextView textView = null;
    }
}
