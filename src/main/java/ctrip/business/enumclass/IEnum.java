/*
 * A contract that lets code read or set an enum's integer value generically.
 */
package ctrip.business.enumclass;

/**
 * An enum whose wire form is its int value.
 */
public interface IEnum {
    int getValue();

    void setValue(int value);
}
