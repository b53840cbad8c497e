/*
 * Marker annotation for methods, kept in class files but not available through reflection at run
 * time.
 */
package com.braranex.tvexplorer.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Test {
}
