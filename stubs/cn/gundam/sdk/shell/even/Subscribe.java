// Stand-in for the UC game SDK: marks a receiver method as the handler of one SDK event (1 init
// done, 2 init failed, 4 login done, 5 login failed, 7 order created, 8 pay left, 13 logout done,
// 14 logout failed, 15 exit, 16 exit cancelled, 23 account switch asked).
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
