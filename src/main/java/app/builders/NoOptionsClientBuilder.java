/*
 * Builds an Api.Client for an API that takes no options. buildClient checks the type of the
 * options object and passes the context, looper, client settings and both connection callbacks to
 * a new zah.
 */
package app.builders;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class NoOptionsClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A non-null options value of any other type makes this cast throw ClassCastException, so
        // a mismatched registration fails here.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) options;
        // The options object is not passed to the constructor.
        return new com.google.android.gms.common.internal.service.zah(context, looper, settings, connectionCallbacks, onConnectionFailedListener);
    }
}
