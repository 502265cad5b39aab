// Stand-in for the Samsung account and pay SDK: the result callback and the keys of its map.
package com.jumper.samsungaccount;

import java.util.Map;

public interface IAccountListener {
    enum ResultItem {
        ErrorCode,
        ErrorMessage,
        EnhanceToken,
        TranNo,
        TranTransmit
    }

    enum ErrorCode {
        OK,
        UserCancel
    }

    void onResult(Map<ResultItem, Object> resultItems);
}
