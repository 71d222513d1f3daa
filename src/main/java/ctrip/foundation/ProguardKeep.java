package ctrip.foundation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose name and fields must survive shrinking, because they are read by
 * reflection (JSON mapping of request and response models).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ProguardKeep {
}
