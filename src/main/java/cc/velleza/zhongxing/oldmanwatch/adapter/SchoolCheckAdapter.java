/*
 * Binds a list of alarm clock entities to rows that show the time as HH:MM and an on/off switch.
 * getView inflates or reuses a row, fills it from the entity at that position, and attaches a
 * listener that writes the switch state back into that entity's mode. Toggles therefore edit the
 * adapter's list in place, and callers read the result through getList.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520AlarmClock;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import java.util.List;

public class SchoolCheckAdapter extends BaseAdapter {
	private List<SHX520AlarmClock.SHX520AlarmClockEntity> list = null;
	private Context context = null;
	private SchoolCheckAdapter adapter;
	private boolean flag = false;
	private int indexs;
	private View view = null ;
	private int index;
	private int hours;
	private  int minute;
	private  int mode;
	public static List<SHX520AlarmClock.SHX520AlarmClockEntity> list_entity;

	public SchoolCheckAdapter(
			List<SHX520AlarmClock.SHX520AlarmClockEntity> list, Context context) {
		this.list = list;
		this.context = context;

	}


	public void setList(List<SHX520AlarmClock.SHX520AlarmClockEntity> list) {
		this.list = list;
	}

	public List<SHX520AlarmClock.SHX520AlarmClockEntity> getList(){
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows until setList supplies one.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_settingalarm, parent, false);
			holder.textview_alarm = (TextView) convertView.findViewById(R.id.textView_alarm_time);
			holder.switchView = (SwitchView) convertView.findViewById(R.id.switch_alarm);
			indexs = position;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SHX520AlarmClock.SHX520AlarmClockEntity entity = list.get(position);
		// The entity is stored on the switch as its tag, so a recycled row's listener acts on the
		// entity most recently bound to that row, not on one captured earlier.
		holder.switchView.setTag(entity);


		hours = entity.getH();
		minute = entity.getS();
		// H and S are zero-padded to two digits; for example, 7 and 5 show as 07:05.
		holder.textview_alarm.setText(String.format("%02d:%02d",hours,minute));
		mode = entity.getMode();
		// Mode 0 shows the switch off; any other value shows it on.
		if (mode == 0) {
			holder.switchView.setSwitchStatus(false);
		} else {
			holder.switchView.setSwitchStatus(true);
		}

		// The listener is replaced on every bind. Turning the switch on stores mode 1, and turning
		// it off stores 0.
		holder.switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isSwitchOn) {
				if (isSwitchOn) {
					mode = 1;
				}else {
					mode = 0 ;
				}
				SHX520AlarmClock.SHX520AlarmClockEntity entity = (SHX520AlarmClock.SHX520AlarmClockEntity) view.getTag();
				entity.setMode(mode);
			}
		});

		return convertView;
	}

	class ViewHolder{
		private TextView textview_alarm = null;
		private SwitchView switchView = null;
	}

}
