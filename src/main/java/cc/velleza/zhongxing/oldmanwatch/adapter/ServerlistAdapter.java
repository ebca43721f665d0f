/*
 * Adapts a list of server entries for a popup list, with one name per row. getView reuses a row's
 * cached TextView when it exists. It then shows the Chinese or English name of the entry at that
 * position, depending on the application's language check.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.entity.ServerListEntity;

import java.util.List;

public class ServerlistAdapter extends BaseAdapter {
	private List<ServerListEntity> list = null;
	private Context context = null;

	public ServerlistAdapter(List<ServerListEntity> list, Context context) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so setList can supply the data later.
		return list == null ? 0 : list.size();
	}

	public void setList(List<ServerListEntity> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_sererlist_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, including for a freshly inflated
		// row.
		holder = (ViewHolder) convertView.getTag();
		// The language is checked on every bind, so rows follow the current language whenever they
		// are redrawn.
		if (VellezaApplication.isChinese()) {
			holder.tv_name.setText(list.get(position).getName());
		} else {
			holder.tv_name.setText(list.get(position).getEN_Name());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name = null;
	}

}
