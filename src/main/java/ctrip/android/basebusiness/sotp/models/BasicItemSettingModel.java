/*
 * Bean whose two fields are mapped by the SerializeField indexes 0 and 1; neither is required, so
 * the defaults 0 and the empty string stay when a value is absent.
 */
package ctrip.android.basebusiness.sotp.models;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * One typed setting item, such as a user icon (itemType, itemValue).
 */
public class BasicItemSettingModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(index = 0, require = false, type = SerializeType.Int4)
    public int itemType = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic)
    public String itemValue = "";

    /**
     * Covariant return, so callers get the model type back without a cast.
     */
    @Override
    public BasicItemSettingModel clone() {
        return (BasicItemSettingModel) super.clone();
    }
}
