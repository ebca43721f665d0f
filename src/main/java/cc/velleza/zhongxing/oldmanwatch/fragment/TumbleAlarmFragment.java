/*
 * Builds the tumble-alarm screen entirely in code: a white ListView with an empty string adapter
 * and a footer holding a rounded save button. The view is built anew on every onCreateView and
 * stored as rootView. The nav bar shows the tumble-alarm title and hides the right-hand toolbar
 * area.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.view.StatedButton;

public class TumbleAlarmFragment extends BaseFragment {

    private ListView listView;

    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title_t);
        title.setText(R.string.function_tumble_alarm);
        view.findViewById(R.id.rl_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        listView = new ListView(context);
        listView.setSelector(R.drawable.listview_item_selector);
        listView.setBackgroundColor(Color.WHITE);

        FrameLayout frameLayout = new FrameLayout(context);
        // The footer row is 100dp tall. It uses AbsListView.LayoutParams because the frame becomes
        // a child of the list.
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 100)));
        StatedButton commonBtn = new StatedButton(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 40));
        // Each side margin equals the button height, so a 40dp-tall button is inset 40dp on the
        // left and right and spans the rest of the width.
        layoutParams.leftMargin = layoutParams.height;
        layoutParams.rightMargin = layoutParams.height;
        layoutParams.gravity = Gravity.CENTER;
        commonBtn.setLayoutParams(layoutParams);
        commonBtn.setText(R.string.save);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        commonBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toolbar_right_btn_textsize));
        commonBtn.setTextColor(Color.WHITE);
        // A rectangle with a 5dp corner radius, filled with the tab background colour, serves as
        // the button background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(ScreenUtils.dip2px(context, 5));
        gradientDrawable.setColor(context.getResources().getColor(R.color.tab_bg));
        commonBtn.setBackgroundDrawable(gradientDrawable);
        frameLayout.addView(commonBtn);
        // The footer is added before setAdapter, which ListView requires on platform versions
        // below API 19.
        listView.addFooterView(frameLayout);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
        rootView = listView;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
