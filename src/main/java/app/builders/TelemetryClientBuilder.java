/*
 * Builds an Api.Client configured with TelemetryLoggingOptions. buildClient casts the generic
 * options object and passes it, along with the context, looper, client settings and both
 * connection callbacks, to a new zap.
 */
package app.builders;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zap;

public final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A null options value passes this cast unchanged. Any other non-TelemetryLoggingOptions
        // type throws ClassCastException before a client is constructed.
        TelemetryLoggingOptions telemetryOptions = (TelemetryLoggingOptions)options;
        // The telemetry options go between the settings and the two callbacks in zap's argument
        // list.
        return new zap(context, looper, settings, telemetryOptions, connectionCallbacks, onConnectionFailedListener);
    }
}
