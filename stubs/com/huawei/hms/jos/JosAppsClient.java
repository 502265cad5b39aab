// Stand-in for the Huawei HMS game SDK's init: it succeeds once the app hook has handed over the
// application.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        if (HuaweiMobileServicesUtil.getApplication() == null) {
            return Task.failed(new ApiException(907135000, "application not set"));
        }
        return Task.done(null);
    }
}
