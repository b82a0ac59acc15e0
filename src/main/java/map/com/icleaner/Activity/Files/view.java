/*
 * Field annotation kept at runtime, carrying an int value that is -1 when omitted.
 */
package map.com.icleaner.Activity.Files;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface view {
    int value() default -1;
}
