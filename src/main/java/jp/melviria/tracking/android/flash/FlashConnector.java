/*
 * Registers the native extension's functions with the AIR runtime. Each context it creates maps
 * fifteen ActionScript call names to a fresh FREFunction instance, so a name such as setEmail
 * invoked from AIR runs EmailFunction.call. The extension and the anonymous context hold no fields
 * of their own, which is why initialize and both dispose methods do nothing.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * AIRから利用できる、メソッド関数クラスです。
 *
 */
public class FlashConnector implements FREExtension {

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public final FREContext createContext(final String contextType) {
        // contextType is ignored, so every context type gets the same function table.
        return new FREContext() {

            @Override
            public Map<String, FREFunction> getFunctions() {
                // The keys are the exact names ActionScript passes when calling, so renaming one
                // breaks callers on the AIR side.
                Map<String, FREFunction> result = new HashMap<String, FREFunction>();
                result.put("track", new TrackFunction());
                result.put("event", new EventFunction());
                result.put("eventWithMemberId", new EventWithMemberIdFunction());
                result.put("eventWithMemberIdAndValue", new EventWithMemberIdAndValueFunction());
                result.put("addCourse", new AddCourseFunction());
                result.put("changeCourse", new ChangeCourseFunction());
                result.put("removeCourse", new RemoveCourseFunction());
                result.put("order", new OrderFunction());
                result.put("orderListing", new OrderListingFunction());
                result.put("orderProduct", new OrderProductFunction());
                result.put("orderCart", new OrderCartFunction());
                result.put("orderComplete", new OrderCompleteFunction());
                result.put("getBrowserUrl", new GetBrowserUrlFunction());
                result.put("getDeviceId", new GetDeviceIdFunction());
                result.put("setEmail", new EmailFunction());
                return result;
            }

            @Override
            public void dispose() {

            }
        };
    }

}
