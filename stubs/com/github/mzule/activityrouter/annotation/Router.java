// Stand-in for ActivityRouter's @Router annotation: the route formats an activity answers to,
// e.g. "main/personal/update/:flag". Read at run time by Routers.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();
}
