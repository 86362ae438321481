/*
 * Marks a method parameter with required type, name and description strings, kept for runtime
 * reflection.
 */
package ixnenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})

public @interface Param {
	
	String type();
	String name();
	String description();

}
