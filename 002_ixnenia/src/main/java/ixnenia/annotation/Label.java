/*
 * Marks a class or interface with one required text value, kept for runtime reflection.
 */
package ixnenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})

public @interface Label {
	
	String value();

}
