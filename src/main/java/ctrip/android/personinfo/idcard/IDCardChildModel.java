package ctrip.android.personinfo.idcard;

/**
 * A child row of a sectioned selection list (identity-card and country-code lists).
 */
public class IDCardChildModel {
}
