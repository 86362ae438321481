/*
 * Marks a method with a single required text value, readable through reflection at runtime.
 */
package ixnenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})

public @interface Description {
	
	String value();

}
