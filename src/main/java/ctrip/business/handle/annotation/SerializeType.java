/*
 * The set of wire types a SerializeField may declare for its field.
 */
package ctrip.business.handle.annotation;

/**
 * Wire type of a SerializeField.
 */
public enum SerializeType {
    Default,
    Int4,
    Dynamic,
    Enum,
    Boolean,
    List,
    NullableClass,
    Code8,
    Date,
    DateTime
}
