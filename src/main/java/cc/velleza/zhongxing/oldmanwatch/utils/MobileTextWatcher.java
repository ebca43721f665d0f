/*
 * Reformats a phone number as the user types: when the text is only digits and its length equals
 * the number of 'X' characters in a format pattern, those digits fill the 'X' positions in order,
 * and any other text is left alone. The pattern comes from the view's hint or from the caller, and
 * its 'X' count is computed once in the constructor. The constructors switch the view to phone
 * input but do not register the watcher, so the caller must still add it to the view.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * <p>Description: 手机TextWatcher，设置TextWatcher之后：
 * 如果输入为纯数字，则长度需要等于格式中'X'的个数才会变更，
 * 否则保持原样。
 */
public class MobileTextWatcher implements TextWatcher {

    private TextView mEditText;
    private String format;
    private int formatNumberCount;

    public MobileTextWatcher(EditText mEditText) {
        this.mEditText = mEditText;
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Requires a hint on the view, since its text becomes the pattern; for example, hint "XXX
        // XXXX XXXX" gives formatNumberCount 11.
        format = mEditText.getHint().toString();
        char[] charArray = format.toCharArray();
        for (char c : charArray) {
            if (c == 'X') {
                formatNumberCount++;
            }
        }
    }

    public MobileTextWatcher(TextView mEditText,String format) {
        this.mEditText = mEditText;
        this.format=format;
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        char[] charArray = format.toCharArray();
        for (char c : charArray) {
            if (c == 'X') {
                formatNumberCount++;
            }
        }
    }


    /**
     * 获取校正之后的手机号码，删除 +-() 及空格字符
     *
     * @param mobile 待校对手机号码
     * @return 删除了 +-() 及空格字符的手机号
     */
    public static String getOriginalMobileTextWatcher(String mobile) {
        if (mobile == null) {
            return null;
        }
        return mobile.replaceAll("-", "").replaceAll("\\+", "").replaceAll(
                "\\(", "").replaceAll("\\)", "").replaceAll(" ", "");
    }

    /**
     * 获取格式化的手机号码
     *
     * @param mobile 电话号码
     * @return 根据格式加上 （ ） - 的电话号码，不符合条件时原样返回
     */
    public String getFormatedMobiler(String mobile) {
        // 电话号码为纯数字并且和局部格式参数相同的位数，那么就按照默认格式来处理
        if (mobile.matches("[0-9]+") && mobile.length() == formatNumberCount) {
            // With pattern "XXX-XXXX-XXXX" and input "13812345678", the eleven digits replace the
            // eleven 'X's in order, giving "138-1234-5678".
            char[] formatChar = format.toCharArray();
            StringBuilder sb = new StringBuilder();
            int indexOfMobile = 0;
            // 简单的格式转换操作，将手机号转换为对应的格式
            for (int i = 0; i < formatChar.length; i++) {
                if (formatChar[i] == 'X') {
                    formatChar[i] = mobile.charAt(indexOfMobile);
                    indexOfMobile++;
                }
            }
            sb.append(formatChar);
            if (indexOfMobile < mobile.length()) {
                sb.append(mobile.substring(indexOfMobile));
            }
            mobile = sb.toString();
        }
        return mobile;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable etbs) {
        String mobiletxt = etbs.toString();
        String formatedMobiler = getFormatedMobiler(mobiletxt);
        // setText fires this watcher again, but the formatted text contains non-digits, so that
        // second pass returns it unchanged and the recursion stops. The cursor is then placed at
        // the end.
        if (!formatedMobiler.equals(mobiletxt)) {
            mEditText.setText(formatedMobiler);
            if (mEditText instanceof EditText) {
                ((EditText)mEditText).setSelection(formatedMobiler.length());
            }
        }
    }

}
