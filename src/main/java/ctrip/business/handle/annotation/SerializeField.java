/*
 * A runtime-visible annotation that decides which bean fields are serialised, in what order and
 * with what wire type.
 */
package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field that goes on the wire; index gives its place in the message.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {
    int index();

    int length() default 0;

    /**
     * This has no default, so every annotated field must state whether it is required.
     */
    boolean require();

    SerializeType type();

    String serverType() default "";

    String format() default "";
}
