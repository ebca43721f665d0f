/*
 * Builds a three-column grid dialog that pairs relation names with icons. Tapping a cell puts that
 * cell's position into an Intent under the key from getPositionKey. The Intent goes straight to
 * the target fragment's onActivityResult with RESULT_OK and the target request code, and then the
 * dialog dismisses itself. A subclass changes only that key, so the caller must set a target
 * fragment before showing the dialog to receive the choice.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cc.velleza.zhongxing.oldmanwatch.R;

/**
 * Lets the user pick the relation of a new contact (R.array.user_type_58 with its icons). The
 * chosen position goes back to the target fragment as an OK result with the extra
 * Key_ContactIconTypePosition.
 */
public class ContactIconSelectDialogFragment extends DialogFragment {

    /**
     * Icons line up with R.array.user_type_58 by index, so cell n shows ICONS[n] next to names[n].
     */
    private static final int[] ICONS = {R.drawable.type_58_index01, R.drawable.type_58_index02,
            R.drawable.type_58_index03, R.drawable.type_58_index04, R.drawable.type_58_index05,
            R.drawable.type_58_index06, R.drawable.type_58_index07, R.drawable.type_58_index08,
            R.drawable.type_58_index09};

    /** Name of the result extra that holds the chosen position. */
    protected String getPositionKey() {
        return ContactIconSelectDialogFragmentKt.Key_ContactIconTypePosition;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] names = getResources().getStringArray(R.array.user_type_58);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The grid has only as many cells as both arrays cover, so neither array is read
                // past its end; for example, 9 icons and 10 names give 9 cells.
                return Math.min(names.length, ICONS.length);
            }

            @Override
            public Object getItem(int position) {
                return names[position];
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id; the click handler uses only the position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; the icon and the text are both set again
                // below, so nothing from its earlier position stays visible.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_contact_icon_select, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.contact_icon_img)).setImageResource(ICONS[position]);
                ((TextView) convertView.findViewById(R.id.contact_icon_name_t)).setText(names[position]);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(getPositionKey(), position);
                // With no target fragment the choice is delivered nowhere, but the dialog still
                // closes.
                if (getTargetFragment() != null) {
                    // This calls onActivityResult directly rather than through the fragment
                    // manager, so the target has the position before dismiss runs.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                }
                dismiss();
            }
        });
        // The grid is the whole content and there are no buttons, so tapping a cell is the only
        // way to choose.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_contact)
                .setView(grid)
                .create();
    }
}
