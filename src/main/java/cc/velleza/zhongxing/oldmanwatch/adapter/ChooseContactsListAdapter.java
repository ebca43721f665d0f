/*
 * Shows contacts as rows with a photo, relation name and check image, followed by an "add" row
 * represented by a VideoContactBean flagged as an add button. The constructor and update both call
 * addAddButton, which appends that row only if the list has none. Tapping an unchecked image makes
 * it the selection: the view and optionTarget fields remember the last choice, and that earlier
 * view and bean are unchecked. getCheckList, getFirstCheckBean and the delete methods all work
 * from the beans' check flags.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.VideoContactBean;
import cc.velleza.zhongxing.oldmanwatch.utils.ContactsUtil;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedImageView;
import cc.velleza.zhongxing.oldmanwatch.view_holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactsListAdapter extends BaseViewHolder<VideoContactBean> {

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ChooseContactsListAdapter(List<VideoContactBean> list, Context context) {
        super(list, context);
        addAddButton();
    }

    @Override
    protected RecyclerView.ViewHolder setViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void set(RecyclerView.ViewHolder holder, int position) {
        VideoContactBean bean = list.get(position);
        // Both branches set the visibility of both layouts, because a reused holder may last have
        // shown the other kind of row.
        if (bean.isAddButton()) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.infoLl.setVisibility(View.GONE);
            viewHolder.addLl.setVisibility(View.VISIBLE);
            viewHolder.addLl.setOnClickListener(view -> {
                if (callback != null) {
                    callback.add();
                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.infoLl.setVisibility(View.VISIBLE);
            viewHolder.addLl.setVisibility(View.GONE);
            String name;
            // The relation is used as the name when present, and the "other" string otherwise. The
            // name also chooses the photo through ContactsUtil.getDrawableByName.
            if (!TextUtils.isEmpty(bean.getRelation())) {
                viewHolder.nameT.setText(bean.getRelation());
                name = bean.getRelation();
            } else {
                name = context.getResources().getString(R.string.other);
            }
            viewHolder.nameT.setText(name);
            viewHolder.photo.setImageDrawable(context.getResources().getDrawable(ContactsUtil.getDrawableByName(context, name)));
            if (bean.isCheck()) {
                viewHolder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.video_voice_answer));
            } else {
                viewHolder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.video_voice_not_answer));
            }
            // The activated state mirrors the bean's check flag, and the click listener reads it
            // to decide whether to act.
            viewHolder.checkImg.setActivated(bean.isCheck());

            viewHolder.checkImg.setOnClickListener(view -> {
                // A tap on an image that is already activated does nothing, so a selection can
                // only be replaced by choosing another contact.
                if (!view.isActivated()) {
                    // The previously chosen view is reset and its bean unchecked, so at most one
                    // contact stays checked through this path.
                    if (this.view != null && this.view != view) {
                        this.view.setActivated(false);
                        ((ImageView) this.view).setImageDrawable(context.getResources().getDrawable(R.drawable.video_voice_not_answer));
                        if (optionTarget != null) {
                            ((VideoContactBean) optionTarget).setCheck(false);
                        }
                    }
                    // The guard means the view was inactive, so this turns it on, and it becomes
                    // the tracked view with this bean as optionTarget.
                    view.setActivated(!view.isActivated());
                    if (view.isActivated()) {
                        optionTarget = bean;
                        this.view = view;
                    } else {
                        optionTarget = null;
                    }
                    bean.setCheck(view.isActivated());
                    if (bean.isCheck()) {
                        ((ViewHolder) holder).checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.video_voice_answer));
                    } else {
                        ((ViewHolder) holder).checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.video_voice_not_answer));
                    }
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout infoLl;

        private RoundedImageView photo;

        private TextView nameT;

        private ImageView checkImg;

        private LinearLayout addLl;

        ViewHolder(View view) {
            super(view);
            infoLl = (LinearLayout) view.findViewById(R.id.info_ll);
            photo = (RoundedImageView) view.findViewById(R.id.roundedImageView);
            nameT = (TextView) view.findViewById(R.id.contacts_name_t);
            checkImg = (ImageView) view.findViewById(R.id.check_img);
            addLl = (LinearLayout) view.findViewById(R.id.add_ll);
        }
    }

    @Override
    public void update(List<VideoContactBean> list) {
        super.update(list);
        addAddButton();
    }

    /**
     * This filters the current list, including the add row if its check flag is set.
     */
    public List<VideoContactBean> getCheckList() {
        List<VideoContactBean> temp = new ArrayList<>();
        for (VideoContactBean bean : list) {
            if (bean.isCheck()) {
                temp.add(bean);
            }
        }
        return temp;
    }

    /**
     * Returns the earliest checked bean in list order, or null if none is checked.
     */
    public VideoContactBean getFirstCheckBean() {
        for (VideoContactBean bean : list) {
            if (bean.isCheck()) {
                return bean;
            }
        }
        return null;
    }

    public void deleteCheckList() {
        List<VideoContactBean> temp = getCheckList();
        // The add row stays unless it is checked.
        list.removeAll(temp);
        notifyDataSetChanged();
    }

    public void deleteContacts(List<VideoContactBean> targetList) {
        if (targetList != null && targetList.size() > 0) {
            // removeAll matches beans through VideoContactBean.equals. The list is refreshed even
            // when nothing is removed.
            list.removeAll(targetList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null target only refreshes the list.
     */
    public void deleteContacts(VideoContactBean target) {
        if (target != null) {
            list.remove(target);
        }
        notifyDataSetChanged();
    }

    /**
     * The add row is appended at the end only when none exists; an existing one is not moved. The
     * list is refreshed either way.
     */
    private void addAddButton() {
        if (!isAddButtonExists()) {
            VideoContactBean bean = new VideoContactBean();
            bean.setAddButton(true);
            list.add(bean);
        }
        notifyDataSetChanged();
    }

    private boolean isAddButtonExists() {
        for (VideoContactBean bean : list) {
            if (bean.isAddButton()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.choose_contact_list_item_layout;
    }

    /**
     * add() runs when the add row is tapped and a callback is set.
     */
    public interface Callback {
        void add();
    }
}
