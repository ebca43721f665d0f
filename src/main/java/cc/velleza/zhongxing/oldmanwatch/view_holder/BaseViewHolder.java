/*
 * Generic RecyclerView adapter that keeps a list of items, inflates each row from a layout chosen
 * by the subclass and binds it through set(). Subclasses supply the layout and holder for view
 * type 0 and override the int overloads for any other type. When isItemClick is true, row clicks
 * drive a shared selection: the clicked view is activated, remembered in view, its item stored in
 * optionTarget and reported to il. Two helpers turn millisecond spans into hour:minute:second
 * text.
 */
package cc.velleza.zhongxing.oldmanwatch.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract  class BaseViewHolder<T> extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, so update() and overlay() change the caller's list in place; none of
     * these calls notifyDataSetChanged, so callers must refresh the adapter themselves.
     */
    protected List<T> list ;
    protected  Context context;
    protected boolean  isItemClick = false;
    private LayoutInflater lf;
    protected ItemClickListener<T> il;
    protected boolean isAll =  false;
    protected  T optionTarget;
    private RecyclerView targetRecyclerView;

    public BaseViewHolder(List<T> list, Context context, RecyclerView targetRecyclerView) {
        this.list = list;
        this.context = context;
        lf = LayoutInflater.from(context);
        this.targetRecyclerView =targetRecyclerView;
    }
    public BaseViewHolder(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        lf = LayoutInflater.from(context);
    }
    public RecyclerView getTargetRecyclerView(){
        return targetRecyclerView;
    }

    public Context getContext() {
        return context;
    }
    public List<T> getList() {
        return list;
    }

    public void update(List<T> tempList){
        // A null argument leaves the data unchanged; a null list is created only here, so
        // overlay() and getItemCount() throw until the list is set.
        if (tempList ==null) return;
        if (list ==null){
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(tempList);
    }
    public void overlay(List<T> datas) {
        list.addAll(datas);
    }
    /*
    * 切换为单选
    * */
    public void option_radio(int count) {
        // Only leaves all-selected mode; the activated view and optionTarget are kept.
        isAll = false;
    }
    public int queryPosition(T object){
        for (int i = 0; i <list.size() ; i++) {
            // Identity comparison: an equal but different instance is not found and yields -1.
            if (list.get(i) == object) {
                return i;
            }
        }
        return  -1;
    }
    public int optionPosition() {
        if (optionTarget==null) return -1;
        return queryPosition(optionTarget);
    }
    /*
     * 全选中
     */
    public void option_all() {
        isAll =true;
        // Forgetting the activated view means the next click will not deactivate it.
        view =null;
        optionTarget = null;
    }
    /*
     * 取消所有的选择
     */
    public void clera() {
        isAll =false;
    }

    protected int getColor(int id){
        return  context.getResources().getColor(id);
    }

    protected Drawable getDrawable(int id){
        return  context.getResources().getDrawable(id);
    }
    protected  String getString(int id){
        return  context.getString(id);
    }
    public T getOptionTarget() {
        return optionTarget;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 goes to the int overloads, whose defaults return layout 0 and
        // a null holder, so multi-type subclasses must override both.
        View v = lf.inflate(viewType==0? setLayout(): setLayout(viewType) , parent, false) ;
        return   viewType==0? setViewHolder(v):  setViewHolder(v,viewType);
    }
    protected View view;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        set(holder, position);
        if (isItemClick) {
            holder.itemView.setOnClickListener(v -> {
                // Deactivates the previously clicked row so a new click moves the highlight.
                if (view!=null&&view!=v){
                    view.setActivated(false);
                }
                v.setActivated(!v.isActivated());
                // In all-selected mode a click never switches a row off; otherwise clicking the
                // activated row turns it off, yet optionTarget is still set to its item.
                if (isAll)v.setActivated(true);
                this.view =holder.itemView;
                // position was captured at bind time, so it is checked against the current list
                // size before reading.
                if (list.size()<=position)return;
                optionTarget = list.get(position);
                if (il==null)return;
                il.itemClick(v,optionTarget,isAll,position);
            });
        }
    }
    public  void  setIl(ItemClickListener<T>  iil) {
        il =iil;
    }
    /**
     * item 被点击的回调接口
     */
    public interface ItemClickListener<T> {
        void itemClick(View view, T t , boolean isAll ,int position);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    protected abstract RecyclerView.ViewHolder setViewHolder(View itemView);
    protected RecyclerView.ViewHolder setViewHolder(View itemView,int viewType){return  null;}
    protected int setLayout(int viewType) {return 0;}
    protected abstract int setLayout();
    protected abstract void set(RecyclerView.ViewHolder holder, int position);

    protected void setItemView(RecyclerView rvParent, View item, int h, int position,int partitionHeight){}
    protected void setItemView(RecyclerView rvParent, View item, int h, int position){}

    public void setH(int h) {

    }
    public void refresh(Object... o) {
    }

    /**
     * 显示 时分秒
     */
    protected String dateDiffs(long endTime) {
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long endDate  = endTime;
        long nowDate = new Date().getTime();
        // Elapsed time since endTime split into days, hours, minutes and seconds; days are dropped
        // from the text and parts are not padded. Example: diff 90,061,000 gives day 1, hour 1,
        // min 1, sec 1, so "1:1:1". Division truncates toward zero, so diff -5,000 gives day 0 and
        // "0:0:-5"; null comes only when diff is -86,400,000 or less.
        long diff = nowDate-endDate;
        long day = diff / nd;// 计算差多少天
        long hour = diff % nd / nh;// 计算差多少小时
        long min = diff % nd % nh / nm;// 计算差多少分钟
        long sec = diff % nd % nh % nm / ns;// 计算差多少秒
        if (day>=0)  return String.format("%s:%s:%s", hour, min, sec);
        return  null;
    }
    protected String hms(long endDate) {
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        // Same split applied to the duration itself: 3,725,000 ms gives "1:2:5".
        long diff = endDate;
        long day = diff / nd;// 计算差多少天
        long hour = diff % nd / nh;// 计算差多少小时
        long min = diff % nd % nh / nm;// 计算差多少分钟
        long sec = diff % nd % nh % nm / ns;// 计算差多少秒
        if (day>=0)  return String.format("%s:%s:%s", hour, min, sec);
        return  null;
    }
}
