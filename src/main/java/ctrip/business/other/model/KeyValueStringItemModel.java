/*
 * A bean for one string key and one string value, serialised as two Dynamic fields in index order:
 * key first, then value.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * One key/value pair of a bean list.
 */
public class KeyValueStringItemModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(index = 0, require = false, type = SerializeType.Dynamic)
    public String key = "";

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic)
    public String value = "";

    @Override
    public KeyValueStringItemModel clone() {
        // The cast holds because Object.clone keeps the runtime class, and both fields are
        // immutable Strings.
        return (KeyValueStringItemModel) super.clone();
    }
}
