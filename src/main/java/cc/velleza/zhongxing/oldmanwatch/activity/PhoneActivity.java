/*
 * Shows the phone book passed in the parcelable "Contacts" extra as one row per entry, the name
 * and number separated by two spaces, using the platform's simple_list_item_1 layout. A missing
 * extra gives an empty list; the only listener closes the screen.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.entity.ContactsEntity;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the watch's phone book passed in the extra "Contacts" (name and number of each entry).
 */
public class PhoneActivity extends BaseActivity {

    private ListView contactsLv;

    @Override
    protected void setStatusBar() {
        // Tints the status bar with tab_bg.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        initViews();
        registerListeners();
    }

    @Override
    protected void initViews() {
        contactsLv = (ListView) findViewById(R.id.phone_contacts_lv);
        List<ContactsEntity> contacts = getIntent().getParcelableArrayListExtra("Contacts");
        List<String> rows = new ArrayList<>();
        // A missing extra leaves rows empty, so the adapter gets an empty list rather than null.
        if (contacts != null) {
            for (ContactsEntity entity : contacts) {
                rows.add(entity.getContactName() + "  " + entity.getContactNumber());
            }
        }
        contactsLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.imageButton_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
