/*
 * Marks a method with a required value and an optional alternativeName, both kept for runtime
 * reflection.
 */
package ixnenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})

public @interface Function {

		String value();
		String alternativeName() default "";

	}
