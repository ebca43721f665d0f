/*
 * Empty activity: neither initViews nor registerListeners sets anything up.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

public class MessageActivity extends BaseActivity {


    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }
}
