/*
 * Marks Retrofit service interfaces and parameters; it is kept at runtime so it can be read by
 * reflection.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.PARAMETER})
public @interface ApiService {
}
