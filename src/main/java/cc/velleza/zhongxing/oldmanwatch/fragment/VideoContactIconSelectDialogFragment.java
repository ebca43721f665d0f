package cc.velleza.zhongxing.oldmanwatch.fragment;

/**
 * The relation picker of a new video contact: as ContactIconSelectDialogFragment, with the result
 * extra Video_Key_ContactIconTypePosition.
 */
public class VideoContactIconSelectDialogFragment extends ContactIconSelectDialogFragment {

    /**
     * Only the result key changes; the list and the picking come from
     * ContactIconSelectDialogFragment.
     */
    @Override
    protected String getPositionKey() {
        return VideoContactIconSelectDialogFragmentKt.Video_Key_ContactIconTypePosition;
    }
}
