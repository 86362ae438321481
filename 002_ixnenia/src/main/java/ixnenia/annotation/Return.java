/*
 * Marks a method with required type and description strings for its result, kept for runtime
 * reflection.
 */
package ixnenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})

public @interface Return {
	
	
	
	String type();
	String description();

}
