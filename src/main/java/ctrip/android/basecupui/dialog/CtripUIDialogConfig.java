/*
 * Holds what a CtripUIDialog shows as plain nullable fields, set through setters before the dialog
 * is built. Each null field leaves its part out of the dialog.
 */
package ctrip.android.basecupui.dialog;

/**
 * What a CtripUIDialog shows: its title, text and buttons with their listeners.
 */
public class CtripUIDialogConfig {

    public enum CtripUIDialogType {
        /** Title, text and two buttons side by side: minor on the left, primary on the right. */
        TITLE_TEXT_TWOCHOICE_HORIZONTAL
    }

    /**
     * Null means the dialog has no title row.
     */
    private String title;
    private String text;
    /**
     * Null hides the right-hand button.
     */
    private String primaryBtnText;
    /**
     * Null hides the left-hand button.
     */
    private String minorBtn0Text;
    /**
     * Null makes the primary button only close the dialog.
     */
    private IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener;
    /**
     * Null makes the minor button only close the dialog.
     */
    private IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener;

    /** TITLE_TEXT_TWOCHOICE_HORIZONTAL is the only type, so it needs no keeping. */
    public CtripUIDialogConfig(CtripUIDialogType type) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPrimaryBtnText() {
        return primaryBtnText;
    }

    public void setPrimaryBtnText(String primaryBtnText) {
        this.primaryBtnText = primaryBtnText;
    }

    public String getMinorBtn0Text() {
        return minorBtn0Text;
    }

    public void setMinorBtn0Text(String minorBtn0Text) {
        this.minorBtn0Text = minorBtn0Text;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getPrimaryBtnClickListener() {
        return primaryBtnClickListener;
    }

    public void setPrimaryBtnClickListener(IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener) {
        this.primaryBtnClickListener = primaryBtnClickListener;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getMinorBtn0ClickListener() {
        return minorBtn0ClickListener;
    }

    public void setMinorBtn0ClickListener(IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener) {
        this.minorBtn0ClickListener = minorBtn0ClickListener;
    }
}
