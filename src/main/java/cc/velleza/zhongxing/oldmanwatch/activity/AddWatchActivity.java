/*
 * Builds its add-watch form in code: IMEI field, name field, and scan and add buttons. The add
 * button passes the typed IMEI to ScanningBindDeviceActivity1.bind, which binds the watch and
 * finishes this screen on success. The scan button starts the scanner for a result, and a
 * RESULT_OK from it closes this screen too.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;

/**
 * Adds a watch: its IMEI typed in (or read from its QR code by ScanningBindDeviceActivity1) and
 * a name; binding it makes it the current watch.
 */
public class AddWatchActivity extends BaseActivity {

    private static final int REQUEST_SCAN = 1;

    private EditText imeiEdit, nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        imeiEdit = new EditText(this);
        imeiEdit.setHint(R.string.device_imei);
        // Number-only keyboard for the IMEI.
        imeiEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        nameEdit = new EditText(this);
        nameEdit.setHint(R.string.device_name1);
        Button scan = new Button(this);
        scan.setText(R.string.label_scan);
        Button add = new Button(this);
        add.setText(R.string.add_watch);
        root.addView(imeiEdit);
        root.addView(nameEdit);
        root.addView(scan);
        root.addView(add);
        setContentView(root);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddWatchActivity.this, ScanningBindDeviceActivity1.class), REQUEST_SCAN);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An IMEI that is empty after trimming puts an error on the field and sends
                // nothing.
                String imei = imeiEdit.getText().toString().trim();
                if (TextUtils.isEmpty(imei)) {
                    imeiEdit.setError(getString(R.string.device_imei));
                    return;
                }
                String name = nameEdit.getText().toString().trim();
                // With the name left blank the watch is named by its IMEI. This activity is passed
                // as the one to finish on success.
                ScanningBindDeviceActivity1.bind(AddWatchActivity.this, ApiExecutor.newInstance(AddWatchActivity.this), imei,
                        TextUtils.isEmpty(name) ? imei : name);
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan followed by a successful bind returns RESULT_OK; leaving the scanner any
        // other way keeps this form open.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            finish();
        }
    }
}
