package ctrip.base.component;

/**
 * Base of the fragments that talk to a service.
 */
public class CtripServiceFragment extends CtripBaseFragment {
}
