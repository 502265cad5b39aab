/*
 * Maps the int stored under Constants.FUNCTION_CODE in a Bundle to a container view, using a
 * separate set of codes for each of the two host activity types. The same Bundle goes unchanged to
 * the view's constructor, so any other extras a view needs must travel in it.
 */
package com.garmevan.sdk.imp.middle;

import android.os.Bundle;

import com.garmevan.sdk.activity.ContainerActivity;
import com.garmevan.sdk.activity.VerticalContainerActivity;
import com.garmevan.sdk.imp.middle.common.Constants;
import com.garmevan.sdk.imp.middle.view.ChatView;
import com.garmevan.sdk.imp.middle.view.CheckUpdateView;
import com.garmevan.sdk.imp.middle.view.PayView;
import com.garmevan.sdk.imp.middle.view.PopView;
import com.garmevan.sdk.imp.middle.view.ServiceAppraiseView;
import com.garmevan.sdk.imp.middle.view.TapTapCheckUpdateView;
import com.garmevan.sdk.interfaces.IContainerView;
import com.garmevan.sdk.interfaces.IViewBuilder;

//view factory
public class YoFiViewBuilder implements IViewBuilder
{
    /**
     * Builds only the pay view and the two update-check views. Any other code yields null,
     * including the vertical-only codes 20 to 22.
     */
    @Override
    public IContainerView create(ContainerActivity activity, Bundle bundle)
    {
        int functionCode = bundle.getInt(Constants.FUNCTION_CODE);
        switch (functionCode)
        {
            case Constants.FUNC_CODE_PAY:
                return new PayView(activity, bundle);
            case Constants.FUNC_CODE_CHECK_UPDATE:
                return new CheckUpdateView(activity, bundle);
            case Constants.FUNC_CODE_TAPTAP_CHECK_UPDATE:
                return new TapTapCheckUpdateView(activity, bundle);
        }
        return null;
    }

    /**
     * Builds only the chat, pop and service views. A bundle carrying 3 (pay), for example, returns
     * null here.
     */
    @Override
    public IContainerView create(VerticalContainerActivity activity, Bundle bundle){
        int functionCode = bundle.getInt(Constants.FUNCTION_CODE);
        switch (functionCode)
        {
            case Constants.FUNC_CODE_CHAT:
                return new ChatView(activity, bundle);
            case Constants.FUNC_CODE_POP:
                return new PopView(activity, bundle);
            case Constants.FUNC_CODE_SERVICE:
                return new ServiceAppraiseView(activity, bundle);
        }
        return null;
    }



}
