/*
 * Maps a launch bundle to the screen hosted by one of two container activity types. Each overload
 * serves one container, and a caller must handle the null result.
 */
package com.garmevan.sdk.interfaces;

import android.os.Bundle;

import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.VerticalContainerActivity;

/**
 * Builds the screen a container activity shows, chosen by the bundle's FUNCTION_CODE; null when
 * the code has no screen in that container.
 */
public interface IViewBuilder {
    IContainerView create(ContainerActivity activity, Bundle bundle);

    IContainerView create(VerticalContainerActivity activity, Bundle bundle);
}
