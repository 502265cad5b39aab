// Stand-in for the Honor IAP JSON helper, handing on to fastjson.
package com.hihonor.iap.framework.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static <T> T parse(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
