// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: the
// listener of a role report, given the text "true" when the report was taken.
package com.downjoy;

public interface ResultListener {
    void onResult(Object data);
}
