/*
 * A runtime-retained annotation for fields that carries one string value, empty by default, and
 * can be read back through reflection.
 */
package renretia.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumValue {
    
    String value() default "";
    
}
