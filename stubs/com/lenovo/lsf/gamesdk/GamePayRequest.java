// Stand-in for the Lenovo game SDK's pay request (see LenovoGameApi): named parameters.
package com.lenovo.lsf.gamesdk;

import java.util.HashMap;
import java.util.Map;

public class GamePayRequest {
    private final Map<String, Object> params = new HashMap<>();

    public void addParam(String name, Object value) {
        params.put(name, value);
    }

    public Object getParam(String name) {
        return params.get(name);
    }
}
