package app.builders;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zah;
import com.google.android.gms.common.internal.service.zap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientBuildersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Callbacks callbacks = new Callbacks();

    private Api.Client build(Api.AbstractClientBuilder builder, Object options) {
        return builder.buildClient(context, Looper.getMainLooper(), ClientSettings.createDefault(context), options, callbacks, callbacks);
    }

    @Test
    public void noOptionsBuilderBuildsTheCommonClient() {
        NoOptionsClientBuilder builder = new NoOptionsClientBuilder();
        assertTrue(build(builder, Api.ApiOptions.NO_OPTIONS) instanceof zah);
        assertTrue(build(builder, null) instanceof zah);
        assertThrows(ClassCastException.class, () -> build(builder, TelemetryLoggingOptions.builder().build()));
    }

    @Test
    public void telemetryBuilderBuildsTheTelemetryClient() {
        TelemetryClientBuilder builder = new TelemetryClientBuilder();
        assertTrue(build(builder, TelemetryLoggingOptions.builder().build()) instanceof zap);
        assertTrue(build(builder, null) instanceof zap);
        assertThrows(ClassCastException.class, () -> build(builder, Api.ApiOptions.NO_OPTIONS));
    }

    private static class Callbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnected(Bundle bundle) {}

        @Override
        public void onConnectionSuspended(int cause) {}

        @Override
        public void onConnectionFailed(ConnectionResult result) {}
    }
}
